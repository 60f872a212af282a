/*
 * Startup for a Titanium app. onCreate runs the base setup, installs the app metadata and an
 * AssetCryptImpl, builds a V8 runtime with five external modules and starts the Kroll runtime. It
 * then lets four of the modules run their onAppCreate hook and records a description for each
 * module. Order matters: appInfo is assigned before postAppInfo, the modules are added before
 * KrollRuntime.init receives the runtime, and postOnCreate runs only after that. The barcode
 * module gets module info but no onAppCreate call.
 */
package de.synonix.news;

import analytics.google.AnalyticsGoogleBootstrap;
import analytics.google.AnalyticsGoogleModule;

import gs.ads.GsAdsBootstrap;
import gs.ads.GsAdsModule;
import gs.agof.GsAgofSurveyLibAndroidBootstrap;
import gs.agof.GsAgofSurveyLibAndroidModule;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleInfo;
import org.appcelerator.kroll.KrollRuntime;
import org.appcelerator.kroll.runtime.v8.V8Runtime;
import org.appcelerator.kroll.util.KrollAssetHelper;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiRootActivity;

import ti.barcode.BarcodeBootstrap;
import ti.ivwtracker.IdgivwBootstrap;
import ti.ivwtracker.IdgivwModule;

public final class SynonixApplication extends TiApplication {
    private static final String TAG = "SynonixApplication";

    @Override
    public void onCreate() {
        super.onCreate();

        appInfo = new SynonixAppInfo(this);
        postAppInfo();

        // Registered with KrollAssetHelper before the runtime is created and initialised.
        KrollAssetHelper.setAssetCrypt(new AssetCryptImpl());

        // V8 engine
        V8Runtime runtime= new V8Runtime();
        // Each call pairs a module id with its bootstrap class. The ids match the second field of
        // the module info registered further down.
        runtime.addExternalModule("gs.ads", GsAdsBootstrap.class);
        runtime.addExternalModule("ti.ivwtracker", IdgivwBootstrap.class);
        runtime.addExternalModule("gs.agof", GsAgofSurveyLibAndroidBootstrap.class);
        runtime.addExternalModule("ti.barcode", BarcodeBootstrap.class);
        runtime.addExternalModule("analytics.google", AnalyticsGoogleBootstrap.class);
        KrollRuntime.init(this, runtime);

        postOnCreate();

        GsAdsModule.onAppCreate(this);
        KrollModule.addCustomModuleInfo(new KrollModuleInfo("gs.ads", "gs.ads", "acb8e730-a80e-40bd-abe0-2d33067dd496", "1.1.0", "gs.ads", "devuser", "Specify your license", "Copyright (c) 2015 by"));
        IdgivwModule.onAppCreate(this);
        KrollModule.addCustomModuleInfo(new KrollModuleInfo("ivwmodule", "ti.ivwtracker", "40f6dd30-8072-4118-83c8-084bd1145624", "1.0.0", "ivwmodule", "devuser", "Specify your license", "Copyright (c) 2015 by Your Company"));

        GsAgofSurveyLibAndroidModule.onAppCreate(this);
        KrollModule.addCustomModuleInfo(new KrollModuleInfo("gs-agof-survey-lib_android", "gs.agof", "203aaee5-6b10-4e94-a1d4-0572db956903", "1.0.1", "gs-agof-survey-lib_android", "devuser", "Specify your license", "Copyright (c) 2015 by Your Company"));
        KrollModule.addCustomModuleInfo(new KrollModuleInfo("barcode", "ti.barcode","fe2e658e-0eaf-44a6-b6d1-c074d6b986a3", "3.0.1","Lets you process 1D/2D barcodes.","Sam Sample & Jo Sample","Apache License, Version 2.0","Copyright (c) 2010-2013 by Appcelerator, Inc."));

        AnalyticsGoogleModule.onAppCreate(this);
        KrollModule.addCustomModuleInfo(new KrollModuleInfo("analytics.google", "analytics.google", "6bdae9d9-4154-4d21-aacf-c0f95b193dae", "3.1.0", "Google Analytics for Titanium Appcelerator", "Alex Example", "MIT", "Copyright (c) 2012 by Alex Example"));

    }

    /**
     * Empty, so no custom module verification runs when the root activity calls this.
     */
    @Override
    public void verifyCustomModules(TiRootActivity rootActivity) {
    }
}
