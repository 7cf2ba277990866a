/*
 * Loads a set of health result page groups from XML on a background thread, keeps them in memory
 * keyed by data type and page type, and writes them back to a private file on request.
 * Construction starts the load at once. It first checks a version row in a local greenDAO database
 * and deletes the saved copy if the stored version is older. It then reads the saved copy or, when
 * that is absent, the bundled default under assets/healthdata/, and reports success or failure
 * through the callback from that background thread. The get and getHealthDataStatus lookups see
 * only what has been parsed so far, and the save methods serialize the same map to a temporary
 * file that replaces the saved one.
 */
package com.zalvato.android.dynohome.dyno.timeline.home;

import android.content.Context;
import android.util.Xml;

import com.zalvato.android.dynohome.DaoMaster;
import com.zalvato.android.dynohome.DaoSession;
import com.zalvato.android.dynohome.MainApplication;
import com.zalvato.android.dynohome.VersionControlEntityDao;
import com.zalvato.android.dynohome.model.database.upgrade.VersionControlEntity;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.HEALTH_DATA_TYPE;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.HealthGroupEntity;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.PAGE_TYPE;
import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils.STATUS;
import com.zalvato.android.dynohome.model.network.sensordata.HealthDataEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import static com.zalvato.android.dynohome.utils.LogUtils.LOGD;
import static com.zalvato.android.dynohome.utils.LogUtils.LOGE;

public class HealthDataPresenter {
    /**
     * Stored per class name in the version table; raising it makes the next load discard the saved
     * copy and start from the bundled default.
     */
    public static final int VERSION = 2;

    /**
     * Name of the bundled default read under PATH when no saved copy exists; the statistics
     * constructor replaces it with STATISTICS_XML.
     */
    private String fileName = "healthdatagroups.xml";
    private static final String RESULT_XML = "healthdatagroups.xml";
    /**
     * Name of the saved copy in the app's files directory, read first on load and replaced on
     * save; saves write to this name plus .tmp first.
     */
    private String savedFileName = "healthdatagroups.new";
    private static final String RESULT_SAVE_XML = "healthdatagroups.new";
    private static final String STATISTICS_XML = "healthstatisticsgroups.xml";
    private static final String STATISTICS_SAVE_XML = "healthdatastatisticsgroups.new";
    private Context mContext;
    private final String TAG = getClass().getSimpleName();
    private HEALTH_DATA_TYPE mDefaultListDataType = null;
    private Callback mCallback;
    /**
     * Opened for the version check in initHealthResultStructure(Context); getLastVersion and
     * writeVersion are called only there, before its helper is closed.
     */
    private DaoSession mSession;

    /**
     * Classpath prefix for the bundled defaults, which are loaded through the application's class
     * loader rather than the asset manager.
     */
    private static final String PATH = "assets/healthdata/";

    //XML tag names
    private final String ROOT = "resources";
    /**
     * Element names shared by the reader and both writers; the reader matches them ignoring case.
     */
    private final String PAGE_LIST = "pageList";
    private final String LIST_DATA_TYPE = "listDataType";
    private final String LIST_PAGE_TYPE = "listPageType";
    private final String PAGE = "page";
    private final String PAGE_NUM = "pageNum";
    private final String MARK_TIME = "markTime";
    private final String PAGE_TYPE_2 = "pageType";
    private final String DATA_TYPE = "dataType";
    private final String MARK_OPEN = "markOpen";
    private final String PAGE_NAME = "pageName";

    /**
     * Invoked on the loader thread: true once the whole document has been parsed, false if an
     * exception ended parsing.
     */
    public interface Callback {
        void onDataInitFinished(boolean result);
    }

    //key is the string built by HealthResultUtils#getStringByDataPageType
    //value is the list of all groups of that key
    private HashMap<String, ArrayList<HealthGroupEntity>> mHealthResultUIStructure;

    public HealthDataPresenter(Context context) {
        // Uses the health data group files with no callback, so nothing signals when the load
        // ends.
        this(context, null);
    }

    public HealthDataPresenter(final Context context, final Callback callback) {
        mCallback = callback;

        mContext = context;

        // The map exists before the thread starts, so lookups can be made at once and return null
        // or NORMAL until the matching list has been parsed.
        mHealthResultUIStructure = new HashMap<>();

        // Loading opens a database and parses XML off the calling thread; the thread is not kept,
        // so nothing here can wait for or cancel it.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                initHealthResultStructure(context);
            }
        });
        thread.start();
    }

    /**
     * Reads and saves the statistics group files instead of the health data group files.
     */
    public HealthDataPresenter(final Context context, boolean isStatistics, final Callback callback) {
        mCallback = callback;

        mContext = context;

        mHealthResultUIStructure = new HashMap<>();

        // Both names change before the thread starts, so the load and any later save use the
        // statistics files.
        fileName = STATISTICS_XML;
        savedFileName = STATISTICS_SAVE_XML;

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                initHealthResultStructure(context);
            }
        });
        thread.start();
    }

    private VersionControlEntity getLastVersion() {
        QueryBuilder<VersionControlEntity> queryBuilder = mSession.queryBuilder(VersionControlEntity.class);
        // Rows are matched by this class's fully qualified name, so rows written under other class
        // names are ignored.
        queryBuilder.where(VersionControlEntityDao.Properties.ClassName.eq(getClass().getName()));

        List<VersionControlEntity> entities = queryBuilder.list();

        if (entities != null && entities.size() != 0) {
            // Only the first matching row counts; any others are ignored.
            return entities.get(0);
        }

        return null;
    }

    private void writeVersion(VersionControlEntity entity) {
        if (entity == null) {
            // With no entity given, builds one for this class name at the current VERSION, leaving
            // its id null.
            entity = new VersionControlEntity(null, this.getClass().getName(), VERSION);
        }

        mSession.insertOrReplace(entity);
    }

    private void initHealthResultStructure(Context context) {
        DaoMaster.DevOpenHelper mResultHelper;

        // The version table lives in its own database file, separate from the XML data it guards.
        mResultHelper = new DaoMaster.DevOpenHelper(context, "mobile_version_db");
        Database db = mResultHelper.getWritableDb();
        mSession = new DaoMaster(db).newSession();

        VersionControlEntity lastVersion = getLastVersion();

        // Example: a stored row with version 1 against VERSION 2 deletes the saved file and that
        // row, then writes a version-2 row, so the read below falls back to the bundled default; a
        // missing row is treated the same way.
        if (lastVersion == null || lastVersion.getVersion() < VERSION) {
            //Delete the data saved by an older version
            File oldVersion = new File(mContext.getFilesDir() + "/" + savedFileName);
            if (oldVersion.exists()) {
                oldVersion.delete();
            }
            if (lastVersion != null) {
                mSession.delete(lastVersion);
            }
            writeVersion(null);
        }

        // The database is needed only for the version check and is closed before parsing starts.
        mResultHelper.close();

        InputStream instream = null;

        try {
            LOGD(TAG, "Read file " + savedFileName);
            // openFileInput reads from the app's private files directory, where the save methods
            // put their renamed output.
            instream = mContext.openFileInput(savedFileName);

            initHealthResultStructure(instream);
        } catch (FileNotFoundException e) {
            LOGE(TAG, "Can't find file for " + savedFileName + " try to read " + PATH + fileName);
            // With no saved copy, the default is read from the app package itself.
            instream = MainApplication.getInstance().getClassLoader().getResourceAsStream(PATH + fileName);
            initHealthResultStructure(instream);
        }
    }

    /**
     * Walks the document once with a pull parser, keeping the current list, group and list key in
     * locals: pageList opens a new list, page starts a new group, child elements fill that group,
     * the page end tag appends it, and the pageList end tag stores the list under a key built from
     * the latest listDataType and listPageType.
     */
    private void initHealthResultStructure(InputStream instream) {
        XmlPullParser parser = Xml.newPullParser();

        try {
            parser.setInput(instream, "UTF-8");

            ArrayList<HealthGroupEntity> allHealthGroupEntityList = null;
            ArrayList<HEALTH_DATA_TYPE> dataTypeList = null;
            ArrayList<Boolean> dataMarkOpen = null;
            HEALTH_DATA_TYPE dataType = null;
            Boolean markOpen = false;
            HealthGroupEntity tempHealthGroup = null;
            HEALTH_DATA_TYPE listDataType = null;
            PAGE_TYPE listPageType = null;

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();

                        if (name.equalsIgnoreCase(PAGE_LIST)) {
                            // A later pageList with the same key replaces the earlier one in the
                            // map when it ends.
                            allHealthGroupEntityList = new ArrayList<>();

                        } else if (name.equalsIgnoreCase(LIST_DATA_TYPE)) {
                            String dataTypeText = parser.nextText();
                            // valueOf needs the exact constant name and throws on anything else,
                            // which ends the whole parse as a failure.
                            listDataType = HEALTH_DATA_TYPE.valueOf(dataTypeText);

                        } else if (name.equalsIgnoreCase(LIST_PAGE_TYPE)) {
                            listPageType = PAGE_TYPE.valueOf(parser.nextText());

                        } else if (name.equalsIgnoreCase(PAGE)) {
                            tempHealthGroup = new HealthGroupEntity();
                            dataTypeList = new ArrayList<>();
                            dataMarkOpen = new ArrayList<>();
                            // The lists are attached before they are filled, so later dataType and
                            // markOpen elements add straight into this group.
                            tempHealthGroup.setDataTypeList(dataTypeList);
                            tempHealthGroup.setMarkOpenList(dataMarkOpen);

                        } else if (name.equalsIgnoreCase(PAGE_TYPE_2)) {
                            PAGE_TYPE pageType = PAGE_TYPE.valueOf(parser.nextText());
                            // Precondition: a page element has opened; pageType, pageName, pageNum
                            // and markTime all write into the current group.
                            tempHealthGroup.setPageType(pageType);

                        } else if (name.equalsIgnoreCase(DATA_TYPE)) {
                            String dataTypeText = parser.nextText();
                            dataType = HEALTH_DATA_TYPE.valueOf(dataTypeText);
                            //dataTypeList would not be null, since PAGE always goes before.
                            dataTypeList.add(dataType);

                        } else if (name.equalsIgnoreCase(MARK_OPEN)) {
                            String text = parser.nextText();
                            // Only the exact text 0 means closed; 1, empty text or anything else
                            // counts as open, and flags pair with dataType entries by position.
                            markOpen = !text.equals("0");
                            dataMarkOpen.add(markOpen);

                        } else if (name.equalsIgnoreCase(PAGE_NAME)) {
                            String pageNameRes = parser.nextText();
                            if (pageNameRes == null || pageNameRes.length() == 0) {
                                LOGE(TAG, "empty page name, ignore");
                            } else {
                                // The page name is stored as a string resource name and resolved
                                // in the app's package; an unknown name gives id 0, getString then
                                // throws, and the load fails, while the raw name is kept for
                                // saving.
                                int id = mContext.getResources().getIdentifier(pageNameRes, "string", mContext.getPackageName());
                                String pageName = MainApplication.getInstance().getResources().getString(id);
                                tempHealthGroup.setGroupName(pageName);
                                tempHealthGroup.setPageNameRes(pageNameRes);
                            }

                        } else if (name.equalsIgnoreCase(PAGE_NUM)) {

                            String text = parser.nextText();

                            if (text == null || text.length() == 0) {
                                // An empty pageNum becomes 0; non-numeric text throws from
                                // parseInt and fails the load.
                                tempHealthGroup.setPageNum(0);
                            } else {
                                tempHealthGroup.setPageNum(Integer.parseInt(text));
                            }

                        } else if (name.equalsIgnoreCase(MARK_TIME)) {

                            String text = parser.nextText();
                            if (text == null || text.length() == 0) {
                                tempHealthGroup.setMarkTime(0);
                            } else {
                                // A negative markTime is stored as Long.MAX_VALUE, for example -1
                                // becomes 9223372036854775807.
                                if (Long.parseLong(text) < 0) {
                                    tempHealthGroup.setMarkTime(Long.MAX_VALUE);
                                } else {
                                    tempHealthGroup.setMarkTime(Long.parseLong(text));
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String endName = parser.getName();

                        if (endName.equalsIgnoreCase(PAGE)) {
                            // A group joins the list only when its page element closes.
                            allHealthGroupEntityList.add(tempHealthGroup);
                        } else if (endName.equalsIgnoreCase(PAGE_LIST)) {
                            // The key uses the most recent listDataType and listPageType seen, so
                            // a pageList that omits them reuses the previous list's values.
                            String listTypeString = HealthResultUtils.getStringByDataPageType(listDataType, listPageType);

                            mHealthResultUIStructure.put(listTypeString, allHealthGroupEntityList);
                        }

                        break;
                }
                eventType = parser.next();
            }

            instream.close();

            // Success is reported from the loader thread, so a callback that touches views has to
            // move to the main thread itself.
            if (mCallback != null) {
                mCallback.onDataInitFinished(true);
            }

        } catch (Exception e) {
            // Any failure, including a bad enum name, number or resource, reports false, while
            // lists stored before the failure stay in the map.
            e.printStackTrace();

            if (mCallback != null) {
                mCallback.onDataInitFinished(false);
            }
        }

    }

    /**
     * Get the data status of the certain page type.
     * @param dataTypeParentName For the first level.
     */
    public STATUS getHealthDataStatus(HEALTH_DATA_TYPE dataTypeParentName, PAGE_TYPE pageType, HealthDataEntity entity) {
        ArrayList<HealthGroupEntity> entityList = mHealthResultUIStructure.get(HealthResultUtils.getStringByDataPageType(dataTypeParentName, pageType));

        // NORMAL when the pair has no list, including before loading finishes.
        if (entityList == null || entityList.size() == 0) {
            return STATUS.NORMAL;
        }

        ArrayList<HEALTH_DATA_TYPE> dataTypeList = new ArrayList<>();
        //Get all data type from groups
        for (HealthGroupEntity groupEntity : entityList) {
            ArrayList<HEALTH_DATA_TYPE> groupDataTypeList = groupEntity.getDataTypeList();
            dataTypeList.addAll(groupDataTypeList);
        }

        //Return the first caution or warning status found
        for (HEALTH_DATA_TYPE dataType : dataTypeList) {
            STATUS status = HealthResultUtils.getHealthDataLeavesStatus(dataType, entity);

            if (status == STATUS.CAUTION) {
                return STATUS.CAUTION;
            } else if (status == STATUS.WARNING) {
                return STATUS.WARNING;
            }
        }

        return STATUS.NORMAL;
    }

    /**
     * Returns the list held in the map itself, not a copy, so changes callers make to it are what
     * a later save writes; null if no pageList with this key has been parsed.
     */
    public ArrayList<HealthGroupEntity> get(HEALTH_DATA_TYPE listDataType, PAGE_TYPE listPageType) {
        String key = HealthResultUtils.getStringByDataPageType(listDataType, listPageType);

        return mHealthResultUIStructure.get(key);
    }

    public void saveDataToXml() {
        // Each call starts its own thread; nothing here waits for or reports the end of the save.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                saveDataToXmlInternal();
            }
        });
        thread.start();
    }

    /**
     * Unlike saveDataToXml, this writes a markOpen flag after each dataType; both write to
     * savedFileName, whichever constructor set it.
     */
    public void saveStatisticsDataToXml() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                saveStatisticsDataToXmlInternal();
            }
        });
        thread.start();
    }

    private void saveDataToXmlInternal() {
        LOGD(TAG, "save data to xml.");

        XmlSerializer serializer = Xml.newSerializer();

        FileOutputStream fos = null;
        try {
            // Writing to a temporary name first leaves the previous saved copy untouched if
            // writing fails part way; MODE_PRIVATE overwrites any leftover temporary file.
            fos = mContext.openFileOutput(savedFileName + ".tmp", Context.MODE_PRIVATE);

            serializer.setOutput(fos, "UTF-8");
            serializer.startDocument("UTF-8", true);

            serializer.startTag("", ROOT);

            // Each map entry becomes one pageList; HashMap iteration has no fixed order, and the
            // reader does not rely on one since it keys lists by type.
            Iterator iterator = mHealthResultUIStructure.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                writeList(serializer, (String) entry.getKey(), (ArrayList)entry.getValue());
            }

            serializer.endTag("", ROOT);
            serializer.endDocument();

            serializer.flush();
            // Closed before the rename so the finished bytes sit under the temporary name; the
            // finally block closes it again and only prints any error there.
            fos.close();
            replaceSavedFile();

        } catch (Exception e) {
            e.printStackTrace();
            // On failure the partial temporary file is removed and the saved copy stays as it was.
            mContext.deleteFile(savedFileName + ".tmp");

        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes one pageList: the key is split back into its data type and page type names, then each
     * group becomes a page holding pageNum, markTime, pageName, pageType and its dataType entries,
     * all of which the reader accepts in any order within a page.
     */
    private void writeList(XmlSerializer serializer, String listTypeName, ArrayList<HealthGroupEntity> entityList) throws Exception {
        serializer.startTag("", PAGE_LIST);
        serializer.startTag("", LIST_DATA_TYPE);
        serializer.text(HealthResultUtils.getHealthDataType(listTypeName));
        serializer.endTag("", LIST_DATA_TYPE);
        serializer.startTag("", LIST_PAGE_TYPE);
        serializer.text(HealthResultUtils.getPageType(listTypeName));
        serializer.endTag("", LIST_PAGE_TYPE);

        for (int i = 0; i < entityList.size(); i ++) {
            serializer.startTag("", PAGE);

            serializer.startTag("", PAGE_NUM);
            serializer.text(entityList.get(i).getPageNum() + "");
            serializer.endTag("", PAGE_NUM);

            serializer.startTag("", MARK_TIME);
            serializer.text(entityList.get(i).getMarkTime() + "");
            serializer.endTag("", MARK_TIME);

            serializer.startTag("", PAGE_NAME);
            // A null resource name is written as empty text, which the reader logs and skips
            // instead of resolving.
            serializer.text(entityList.get(i).getPageNameRes() == null ? "" : entityList.get(i).getPageNameRes());
            serializer.endTag("", PAGE_NAME);

            serializer.startTag("", PAGE_TYPE_2);
            // Throws if a group has no page type, which ends the save without replacing the saved file.
            serializer.text(entityList.get(i).getPageType().name());
            serializer.endTag("", PAGE_TYPE_2);

            // No markOpen elements are written here, so a file saved this way reloads with empty
            // mark lists.
            for (int j = 0; j < entityList.get(i).getDataTypeList().size(); j ++) {
                serializer.startTag("", DATA_TYPE);
                serializer.text(entityList.get(i).getDataTypeList().get(j).name());
                serializer.endTag("", DATA_TYPE);
            }

            serializer.endTag("", PAGE);
        }

        serializer.endTag("", PAGE_LIST);
    }

    /** Puts the finished temporary file in place of the saved one. */
    private void replaceSavedFile() {
        // Renames within the files directory; if the rename fails only a log is written and the
        // temporary file stays in place.
        if (!new File(mContext.getFilesDir(), savedFileName + ".tmp").renameTo(new File(mContext.getFilesDir(), savedFileName))) {
            LOGE(TAG, "Can't replace file " + savedFileName);
        }
    }

    private void saveStatisticsDataToXmlInternal() {
        LOGD(TAG, "Save statistics data to xml");

        XmlSerializer serializer = Xml.newSerializer();

        FileOutputStream fos = null;

        try {
            // Same temporary-file-then-rename sequence as saveDataToXmlInternal, differing only in
            // the list writer.
            fos = mContext.openFileOutput(savedFileName + ".tmp", Context.MODE_PRIVATE);
            serializer.setOutput(fos, "UTF-8");
            serializer.startDocument("UTF-8", true);

            serializer.startTag("", ROOT);

            Iterator iterator = mHealthResultUIStructure.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                writeStatisticsList(serializer, (String) entry.getKey(), (ArrayList)entry.getValue());
            }

            serializer.endTag("", ROOT);
            serializer.endDocument();
            serializer.flush();
            fos.close();
            replaceSavedFile();
        } catch (Exception e) {
            e.printStackTrace();
            mContext.deleteFile(savedFileName + ".tmp");
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Matches writeList except for the markOpen element after each dataType.
     */
    private void writeStatisticsList(XmlSerializer serializer, String listTypeName, ArrayList<HealthGroupEntity> entityList) throws Exception {
        serializer.startTag("", PAGE_LIST);
        serializer.startTag("", LIST_DATA_TYPE);
        serializer.text(HealthResultUtils.getHealthDataType(listTypeName));
        serializer.endTag("", LIST_DATA_TYPE);
        serializer.startTag("", LIST_PAGE_TYPE);
        serializer.text(HealthResultUtils.getPageType(listTypeName));
        serializer.endTag("", LIST_PAGE_TYPE);

        for (int i = 0; i < entityList.size(); i ++) {
            serializer.startTag("", PAGE);

            serializer.startTag("", PAGE_NUM);
            serializer.text(entityList.get(i).getPageNum() + "");
            serializer.endTag("", PAGE_NUM);

            serializer.startTag("", MARK_TIME);
            serializer.text(entityList.get(i).getMarkTime() + "");
            serializer.endTag("", MARK_TIME);

            serializer.startTag("", PAGE_NAME);
            serializer.text(entityList.get(i).getPageNameRes() == null ? "" : entityList.get(i).getPageNameRes());
            serializer.endTag("", PAGE_NAME);

            serializer.startTag("", PAGE_TYPE_2);
            serializer.text(entityList.get(i).getPageType().name());
            serializer.endTag("", PAGE_TYPE_2);

            for (int j = 0; j < entityList.get(i).getDataTypeList().size(); j ++) {
                serializer.startTag("", DATA_TYPE);
                serializer.text(entityList.get(i).getDataTypeList().get(j).name());
                serializer.endTag("", DATA_TYPE);

                serializer.startTag("", MARK_OPEN);
                // Indexes markOpenList by data type position, so each group needs at least as many
                // flags as data types; a shorter list throws, and the caller deletes the temporary
                // file and keeps the old saved copy.
                if (entityList.get(i).getMarkOpenList().get(j)) {
                    serializer.text("1");
                } else {
                    serializer.text("0");
                }
                serializer.endTag("", MARK_OPEN);
            }

            serializer.endTag("", PAGE);
        }

        serializer.endTag("", PAGE_LIST);
    }

}
