// Stand-in for the Titanium SDK's Kroll annotations: markers only, nothing reads them here.
package org.appcelerator.kroll.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public @interface Kroll
{
	@Retention(RetentionPolicy.RUNTIME)
	@interface module
	{
		String name() default "";
		String id() default "";
	}

	@Retention(RetentionPolicy.RUNTIME)
	@interface method
	{
	}

	@Retention(RetentionPolicy.RUNTIME)
	@interface argument
	{
		boolean optional() default false;
	}
}
