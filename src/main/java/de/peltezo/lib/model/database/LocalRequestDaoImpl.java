/*
 * Persists LocalRequest objects as rows of DatabaseHelper's table and reads them back. Reading
 * returns every row ordered by id. Inserting writes the new row id back into the object. Deleting
 * goes by id. The kind is kept as its enum ordinal, so reordering RequestKind changes the meaning
 * of rows already stored.
 */
package de.peltezo.lib.model.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.peltezo.lib.model.LocalRequest;

import java.util.ArrayList;
import java.util.List;

// Local Request DAO over the requests table; the kind is stored as its ordinal
public class LocalRequestDaoImpl implements LocalRequestDao {

	private final DatabaseHelper helper;

	public LocalRequestDaoImpl(DatabaseHelper helper) {
		this.helper = helper;
	}

	@Override
	public List<LocalRequest> getAllLocalRequest() {
		List<LocalRequest> requests = new ArrayList<LocalRequest>();
		SQLiteDatabase database = helper.getReadableDatabase();
		// Sorting by the id column returns rows in id order, ascending.
		Cursor cursor = database.query(DatabaseHelper.TABLE_NAME, null, null, null, null, null,
				DatabaseHelper.COLUMN_ID);
		try {
			while (cursor.moveToNext()) {
				LocalRequest request = new LocalRequest();
				request.setId(cursor.getLong(cursor.getColumnIndexOrThrow(DatabaseHelper.COLUMN_ID)));
				// A stored ordinal outside RequestKind's range throws
				// ArrayIndexOutOfBoundsException here.
				request.setKind(LocalRequest.RequestKind.values()[cursor.getInt(
						cursor.getColumnIndexOrThrow(DatabaseHelper.COLUMN_KIND))]);
				request.setTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow(DatabaseHelper.COLUMN_TIMESTAMP)));
				request.setPostParams(cursor.getString(cursor.getColumnIndexOrThrow(DatabaseHelper.COLUMN_POSTPARAMS)));
				requests.add(request);
			}
		} finally {
			// Closed in finally, so a missing column that makes getColumnIndexOrThrow throw still
			// releases the cursor.
			cursor.close();
		}
		return requests;
	}

	@Override
	public long createLocalRequest(LocalRequest request) {
		ContentValues values = new ContentValues();
		values.put(DatabaseHelper.COLUMN_KIND, request.getKind().ordinal());
		values.put(DatabaseHelper.COLUMN_TIMESTAMP, request.getTimestamp());
		values.put(DatabaseHelper.COLUMN_POSTPARAMS, request.getPostParams());
		// SQLiteDatabase.insert returns -1 when the row could not be inserted, and that -1 is then
		// set as the id and returned.
		long id = helper.getWritableDatabase().insert(DatabaseHelper.TABLE_NAME, null, values);
		request.setId(id);
		return id;
	}

	@Override
	public void deleteLocalRequest(long id) {
		// An id with no row deletes nothing.
		helper.getWritableDatabase().delete(DatabaseHelper.TABLE_NAME, DatabaseHelper.COLUMN_ID + " = ?",
				new String[] { String.valueOf(id) });
	}
}
