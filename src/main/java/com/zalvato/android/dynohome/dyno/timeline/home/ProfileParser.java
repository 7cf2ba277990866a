/*
 * Loads timeline profile definitions from an XML resource on the class path. The constructor
 * starts the parse on a new thread. A pull parser walks the events: start tags create or fill the
 * current profile, card and detail layout, and end tags attach each finished card and store each
 * finished profile with its per-type card counts. The callback reports success or failure from
 * that worker thread. getProfilesMap hands out the same map the worker fills, so only after a true
 * callback does it hold every profile.
 */
package com.zalvato.android.dynohome.dyno.timeline.home;

import android.content.Context;
import android.util.Xml;

import com.zalvato.android.dynohome.MainApplication;
import com.zalvato.android.dynohome.dyno.timeline.entity.CardEntity;
import com.zalvato.android.dynohome.dyno.timeline.entity.DetailLayoutEntity;
import com.zalvato.android.dynohome.dyno.timeline.entity.ProfileEntity;
import com.zalvato.android.dynohome.dyno.timeline.utils.TimeLineUtils;

import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class ProfileParser {
    private final String TAG = getClass().getSimpleName();

    private Context mContext;

    /**
     * Keyed by the profile type's enum name; a second profile with the same type replaces the
     * first.
     */
    private HashMap<String, ProfileEntity> mProfilesMap;
    private Callback mCallback;


    private final String PROFILE = "profile";
    private final String PROFILE_TYPE = "profileType";
    private final String CARD = "card";
    private final String START_TIME = "startTime";
    private final String END_TIME = "endTime";
    private final String TYPE = "type";
    private final String LAYOUT = "layout";
    private final String TITLE = "title";
    private final String IMAGE = "image";
    private final String TEXT = "text";
    private final String DONE = "done";
    private final String BRIEF_IMAGE = "briefImage";
    private final String BRIEF_TITLE = "briefTitle";

    /**
     * Resolved through the class loader's getResourceAsStream, so the path is relative to the
     * class-path root rather than read through an asset manager.
     */
    private final String mFileName = "assets/timeline/mobile_profiles.xml";

    /**
     * Invoked on the parser thread, not the main thread, so implementations that touch views must
     * post to the UI thread themselves.
     */
    public interface Callback {
        void onDataInitFinished(boolean isSuccessful);
    }

    /**
     * The map is created before the thread starts, so getProfilesMap never returns null, even
     * while parsing is still running.
     */
    public ProfileParser(Context context, ProfileParser.Callback callback) {
        mContext = context;
        mCallback = callback;

        mProfilesMap = new HashMap<>();

        new Thread(new Runnable() {
            @Override
            public void run() {
                initProfiles();
            }
        }).start();
    }

    /**
     * Parses the whole resource in one pass, keeping the profile, card and layout now being built
     * in local variables that later child tags write into.
     */
    private void initProfiles() {
        InputStream in = MainApplication.getInstance().getClassLoader()
                .getResourceAsStream(mFileName);
        XmlPullParser parser = Xml.newPullParser();
        ProfileEntity profile = null;
        CardEntity currentCard = null;
        DetailLayoutEntity currentDetailLayout = null;
        // Per-profile counts of card types; foodNum counts only FOOD cards and is stored under
        // FOOD.
        int foodNum = 0;
        int healthScanNum = 0;
        int sportNum = 0;
        int lifeNum = 0;
        // Zero-based position counter for the cards of one profile, e.g. the third card in a
        // profile gets position 2.
        int dataId = 0;


        try {
            parser.setInput(in, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String nodeName = parser.getName();
                        // Counters restart here so each profile's totals and positions cover only
                        // its own cards.
                        if (nodeName.equalsIgnoreCase(PROFILE)) {
                            profile = new ProfileEntity();
                            foodNum = 0;
                            healthScanNum = 0;
                            lifeNum = 0;
                            sportNum = 0;
                            // reset id per profile.
                            dataId = 0;
                        } else if (nodeName.equalsIgnoreCase(PROFILE_TYPE)) {
                            // Needs an enclosing profile element to have set profile. An unknown
                            // type name makes valueOf throw, which ends the parse in the catch
                            // below with a false callback.
                            profile.setProfiles(TimeLineUtils.TimeLineProfiles.valueOf(parser.nextText()));
                        } else if (nodeName.equalsIgnoreCase(CARD)) {
                            currentCard = new CardEntity();
                            currentCard.setPosition(dataId++); // used to identify the item.
                        } else if (nodeName.equalsIgnoreCase(START_TIME)) {
                            currentCard.setStartTime(parser.nextText());
                        } else if (nodeName.equalsIgnoreCase(END_TIME)) {
                            currentCard.setEndTime(parser.nextText());
                        } else if (nodeName.equalsIgnoreCase(TYPE)) {
                            // Only four counters exist, and THREE_TIMES_HEALTH_SCAN also counts
                            // toward healthScanNum. Other card types get no count.
                            TimeLineUtils.CardType type = TimeLineUtils.CardType.valueOf(parser.nextText());
                            currentCard.setCardType(type);
                            if (type.equals(TimeLineUtils.CardType.FOOD)) {
                                foodNum++;
                            } else if (type.equals(TimeLineUtils.CardType.HEALTH_SCAN)) {
                                healthScanNum++;
                            } else if (type.equals(TimeLineUtils.CardType.LIFE)) {
                                lifeNum++;
                            } else if (type.equals(TimeLineUtils.CardType.SPORT)) {
                                sportNum++;
                            } else if (type.equals(TimeLineUtils.CardType.THREE_TIMES_HEALTH_SCAN)) {
                                healthScanNum++;
                            }
                        } else if (nodeName.equalsIgnoreCase(DONE)) {
                            // Only the exact text "true" marks the task done; "TRUE", an empty
                            // value or anything else gives false.
                            String isDone = parser.nextText();
                            if (isDone != null && isDone.equals("true")) {
                                currentCard.setTaskDone(true);
                            } else {
                                currentCard.setTaskDone(false);
                            }
                        } else if (nodeName.equalsIgnoreCase(LAYOUT)) {
                            // Each layout tag starts a new layout that is added to the current
                            // card at once. Image and text tags after it fill this layout, and it
                            // stays current across card boundaries until the next layout tag.
                            currentDetailLayout = new DetailLayoutEntity();
                            currentDetailLayout.setDetailCardLayout(TimeLineUtils.DetailCardLayout.valueOf(parser.nextText()));
                            currentCard.addDetailCardLayout(currentDetailLayout);
                        } else if (nodeName.equalsIgnoreCase(TITLE)) {
                            currentCard.setTitle(parser.nextText());
                        } else if (nodeName.equalsIgnoreCase(IMAGE)) {
                            // images can be more than one
                            if (null != currentDetailLayout) {
                                currentDetailLayout.addImageToList(parser.nextText());
                            }
                        } else if (nodeName.equalsIgnoreCase(TEXT)) {
                            if (null != currentDetailLayout) {
                                currentDetailLayout.addTextToList(parser.nextText());
                            }
                        } else if (nodeName.equalsIgnoreCase(BRIEF_IMAGE)) {
                            currentCard.setBriefImage(parser.nextText());
                        } else if (nodeName.equalsIgnoreCase(BRIEF_TITLE)) {
                            currentCard.setBriefTitle(parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        nodeName = parser.getName();
                        // The card joins its profile only at its end tag, after all its child tags
                        // have filled it.
                        if (nodeName.equalsIgnoreCase(CARD)) {
                            profile.addCard(currentCard);
                        } else if (nodeName.equalsIgnoreCase(PROFILE)) {
                            // Totals are written once the profile closes. For example, two
                            // HEALTH_SCAN cards and one THREE_TIMES_HEALTH_SCAN card store 3 under
                            // HEALTH_SCAN.
                            profile.getTaskTotal().put(TimeLineUtils.CardType.FOOD, foodNum);
                            profile.getTaskTotal().put(TimeLineUtils.CardType.HEALTH_SCAN, healthScanNum);
                            profile.getTaskTotal().put(TimeLineUtils.CardType.LIFE, lifeNum);
                            profile.getTaskTotal().put(TimeLineUtils.CardType.SPORT, sportNum);
                            mProfilesMap.put(profile.getProfiles().name(), profile);
                        }
                        break;
                }
                eventType = parser.next();
            }
            // The stream is closed only on this success path.
            in.close();
            if (null != mCallback) {
                mCallback.onDataInitFinished(true);
            }
        } catch (Exception e) {
            e.printStackTrace();

            if (null != mCallback) {
                mCallback.onDataInitFinished(false);
            }
        }
    }

    public HashMap<String, ProfileEntity> getProfilesMap() {
        return mProfilesMap;
    }
}
