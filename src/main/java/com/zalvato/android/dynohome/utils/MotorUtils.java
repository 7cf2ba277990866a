/*
 * Drives a door motor by running shell commands built from an action code, and reports door
 * position by reading a numeric state from a sysfs file. Every public door command funnels into
 * controlDoor, which runs the command on a new background thread and returns at once. The delay
 * getters store what the command prints into shared preferences instead of returning it.
 * KEY_MOTOR_CONTROL gates both paths. KEY_IS_PREVIOUS_OPEN_DOOR is written on each open or close,
 * and getDoorState falls back to it when motor control is off or the file can't be read.
 */
package com.zalvato.android.dynohome.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import static com.zalvato.android.dynohome.utils.LogUtils.LOGD;
import static com.zalvato.android.dynohome.utils.LogUtils.LOGE;
import static com.zalvato.android.dynohome.utils.LogUtils.makeLogTag;

public class MotorUtils {
    private static final String TAG = makeLogTag(MotorUtils.class);

    /**
     * Action codes passed to controlDoor; each selects one command string in its switch.
     */
    private final static int OPEN_DOOR = 0;
    private final static int CLOSE_DOOR = 1;
    private final static int SET_DOOR_OPEN_DELAY = 2;
    private final static int SET_DOOR_CLOSE_DELAY = 3;
    private final static int GET_DOOR_OPEN_DELAY = 4;
    private final static int GET_DOOR_CLOSE_DELAY = 5;

    /**
     * Raw values from the door state file, each compared by one isDoor* predicate; getDoorState
     * returns -1 when motor control is enabled and the file yields no lines, which matches none of
     * them.
     */
    private final static int NO_SWITCH_TRIGGERED = 0;
    private final static int OPEN_SWITCH_TRIGGERED = 17;
    private final static int CLOSE_SWITCH_TRIGGERED = 34;

    public static void openDoor() {
        controlDoor(OPEN_DOOR, 0);
    }

    public static void closeDoor() {
        controlDoor(CLOSE_DOOR, 0);
    }

    public static void setDoorOpenDelay(int delay) {
        controlDoor(SET_DOOR_OPEN_DELAY, delay);
    }

    public static void setDoorCloseDelay(int delay) {
        controlDoor(SET_DOOR_CLOSE_DELAY, delay);
    }

    /**
     * Returns nothing; the printed value is stored later, on the worker thread, under
     * KEY_OPEN_DOOR_DELAY, so a caller reading that key right after may still see the previous
     * value.
     */
    public static void getDoorOpenDelay() {
        controlDoor(GET_DOOR_OPEN_DELAY, 0);
    }

    public static void getDoorCloseDelay() {
        controlDoor(GET_DOOR_CLOSE_DELAY, 0);
    }

    /**
     * Each predicate reads the state afresh, so two calls in a row can disagree if the door moves
     * between them.
     */
    public static boolean isDoorHalfOpened() {
        return getDoorState() == NO_SWITCH_TRIGGERED;
    }

    public static boolean isDoorFullyOpened() {
        return getDoorState() == OPEN_SWITCH_TRIGGERED;
    }

    public static boolean isDoorFullyClosed() {
        return getDoorState() == CLOSE_SWITCH_TRIGGERED;
    }

    private static void controlDoor(final int action, final int delay) {
        // Defaults to enabled when the key was never written.
        Boolean enableMotor = (Boolean) SPUtils.get("KEY_MOTOR_CONTROL", true);

        if (enableMotor) {
            // The command runs off the calling thread, so waitFor below doesn't block the caller;
            // nothing joins this thread and no result comes back.
            Thread controlDoorThread = new Thread() {
                @Override
                public void run() {
                    String command = "";

                    switch (action) {
                        case OPEN_DOOR:
                            // Recorded before the command runs, so the fallback in getDoorState
                            // reflects the last requested direction even if the command then
                            // fails.
                            SPUtils.put("KEY_IS_PREVIOUS_OPEN_DOOR", true);
                            command = "motor up";
                            break;

                        case CLOSE_DOOR:
                            SPUtils.put("KEY_IS_PREVIOUS_OPEN_DOOR", false);
                            command = "motor down";
                            break;

                        case SET_DOOR_OPEN_DELAY:
                            command = "motor --open_delay " + delay;
                            break;

                        case SET_DOOR_CLOSE_DELAY:
                            command = "motor --close_delay " + delay;
                            break;

                        case GET_DOOR_OPEN_DELAY:
                            command = "motor --open_delay";
                            break;

                        case GET_DOOR_CLOSE_DELAY:
                            command = "motor --close_delay";
                            break;
                    }

                    try {
                        Process controlDoorProcess = Runtime.getRuntime().exec(command);
                        Log.d(TAG, command);

                        // Output is read to its end before waitFor, so the process isn't left
                        // stalled on a full output pipe.
                        if (action == GET_DOOR_OPEN_DELAY || action == GET_DOOR_CLOSE_DELAY) {
                            int door_delay = -1;
                            try (BufferedReader in = new BufferedReader(
                                        new InputStreamReader(controlDoorProcess.getInputStream()))) {

                                String line;
                                while ((line = in.readLine()) != null) {
                                    LOGD(TAG, "read line = " + line);
                                    // The last numeric line wins; a non-numeric line throws, is
                                    // caught below, and leaves door_delay at the last value parsed
                                    // or -1.
                                    door_delay = Integer.parseInt(line);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                LOGE(TAG, "read delay time error");
                            }

                            if (door_delay != -1) {
                                if (action == GET_DOOR_OPEN_DELAY) {
                                    // Stored as the printed number divided by ten with integer
                                    // division, e.g. 155 becomes 15.
                                    SPUtils.put("KEY_OPEN_DOOR_DELAY", door_delay / 10);
                                } else {
                                    SPUtils.put("KEY_CLOSE_DOOR_DELAY", door_delay / 10);
                                }

                            } else {
                                LOGE(TAG, "door delay is error");
                            }
                        }

                        // The exit status is only logged; it doesn't change what was stored above.
                        int status = controlDoorProcess.waitFor();
                        if (status == 0) {
                            Log.d(TAG, "OK!");
                        } else {
                            Log.d(TAG, "ERROR!");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            controlDoorThread.start();

        } else {
            LOGD(TAG, "motor control is disabled");
        }
    }

    private static int getDoorState() {
        int state = -1;
        Boolean enableMotor = (Boolean) SPUtils.get("KEY_MOTOR_CONTROL", true);

        if (enableMotor) {
            // If this path can't be opened or holds a non-numeric line, the catch below replaces
            // any parsed value with the last commanded direction.
            File file = new File("/sys/class/spi_master/spi2/spi2.0/door");

            // The reader is closed on every path.
            try (FileInputStream in = new FileInputStream(file);
                 BufferedReader input = new BufferedReader(new InputStreamReader(in))) {
                String line;
                while ((line = input.readLine()) != null) {
                    LOGD(TAG, "Door state is " + line);
                    // With several lines, the last one decides the state.
                    state = Integer.parseInt(line);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // fall back to the direction of the last door command
                boolean isDoorOpen = (boolean) SPUtils.get("KEY_IS_PREVIOUS_OPEN_DOOR", false);

                // The flag defaults to false, so with no recorded command the door reads as fully
                // closed; this fallback never reports half open.
                if (isDoorOpen == true) {
                    state = OPEN_SWITCH_TRIGGERED;
                } else {
                    state = CLOSE_SWITCH_TRIGGERED;
                }
            }
        } else {
            LOGD(TAG, "motor control is disabled");
            // Same fallback as the read-failure path, since with motor control off the file isn't
            // consulted.
            boolean isDoorOpen = (boolean) SPUtils.get("KEY_IS_PREVIOUS_OPEN_DOOR", false);

            if (isDoorOpen == true) {
                state = OPEN_SWITCH_TRIGGERED;
            } else {
                state = CLOSE_SWITCH_TRIGGERED;
            }
        }

        return state;
    }

}
