/*
 * Holds process-wide static greenDAO access to the training database for stored responses, course
 * progress and language details. init must run before any other method, because every getter,
 * saver and cleanup reads the DAO fields it sets.
 */
package tech.seltabex.nbtraining.repository;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import tech.seltabex.nbcommon.model.DaoMaster;
import tech.seltabex.nbcommon.model.DaoSession;
import tech.seltabex.nbcommon.model.NbSectionResponseDataModel;
import tech.seltabex.nbcommon.model.NbTrainingResponses;
import tech.seltabex.nbcommon.model.NbTrainingResponsesDao;
import tech.seltabex.nbcommon.model.training.NbCourseWithProgress;
import tech.seltabex.nbcommon.model.training.NbCourseWithProgressDao;
import tech.seltabex.nbcommon.model.training.NbLanguageDetails;
import tech.seltabex.nbcommon.model.training.NbLanguageDetailsDao;

public class NbTrainingDaoProvider {

	private static NbTrainingResponsesDao trainingResponsesDao;
	private static DaoSession
			daoSession;
	private static NbCourseWithProgressDao courseWithProgressDao;
	private static NbLanguageDetailsDao languageDetailsDao;

	public static void init(
			Context context) {
		// Opens or creates the training database file; a second init call replaces the session and
		// the DAOs held here.
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context,
				"en-training-db", null);
		SQLiteDatabase db =
				helper.getWritableDatabase();
		// Write-ahead logging lets reads run alongside a write on this shared database.
		db.enableWriteAheadLogging();
		DaoMaster daoMaster = new DaoMaster(db);
		daoSession = daoMaster.newSession();
		trainingResponsesDao = daoSession.getNbTrainingResponsesDao();
		courseWithProgressDao = daoSession.getNbCourseWithProgressDao();
		languageDetailsDao = daoSession.getNbLanguageDetailsDao();
	}

	public static NbTrainingResponses getTrainingResponses(long id) {
		// Returns null when no row has this id.
		return trainingResponsesDao.load(id);
	}

	public static void saveTrainingResponses(long responseId, long trainingId,
			long userId,
			NbSectionResponseDataModel responseDataModel) {
		trainingResponsesDao.save(new NbTrainingResponses(responseId,
				trainingId, userId, responseDataModel));
	}

	public static NbCourseWithProgress getCourseWithProgress(long courseId) {
		return courseWithProgressDao.load(courseId);
	}

	public static void saveCourseWithProgress(
			NbCourseWithProgress courseWithProgressDb) {
		courseWithProgressDao.save(courseWithProgressDb);
	}

	public static NbLanguageDetails getLanguage(String languageCode) {
		// Language details are keyed by their string language code.
		return languageDetailsDao.load(languageCode);
	}

	/**
	 * Empties all three tables but keeps the session open, so the provider stays usable without
	 * another init.
	 */
	public static void cleanup() {
		trainingResponsesDao.deleteAll();
		courseWithProgressDao.deleteAll();
		languageDetailsDao.deleteAll();
	}

}
