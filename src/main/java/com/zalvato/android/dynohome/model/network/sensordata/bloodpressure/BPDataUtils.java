package com.zalvato.android.dynohome.model.network.sensordata.bloodpressure;

/**
 * Frame format of the blood-pressure cuff and the parser of its replies. The cuff's real frames are
 * not known from this code base; this is the plainest format that fits every caller:
 * <pre>
 *   byte 0   0xAA          start of frame
 *   byte 1   kind          1 start, 2 pressure signal, 3 test result, 4 error, 5 power off
 *   byte 2   length        number of bytes in the whole frame
 *   byte 3   status        0 = ok; in an error frame the cuff's error code (1, 2, 3, 5, 0x0B, ...)
 *   byte 4.. data         pressure frame: [4] cuff pressure in mmHg;
 *                          test result: [4] systolic, [5] diastolic (mmHg), [6] heart rate (bpm)
 * </pre>
 * Data bytes are unsigned. Commands (phone to cuff) are 4-byte frames of kind 1 (start) or 5 (power
 * off) with status 0; the cuff answers each with a frame of the same kind.
 */
public class BPDataUtils {

    public static final byte FRAME_START = (byte) 0xAA;

    public static final byte KIND_START = 0x01;
    public static final byte KIND_PRESSURE_SIGNAL = 0x02;
    public static final byte KIND_TEST_RESULT = 0x03;
    public static final byte KIND_ERROR = 0x04;
    public static final byte KIND_POWER_OFF = 0x05;

    public static final int INDEX_KIND = 1;
    public static final int INDEX_LENGTH = 2;
    public static final int INDEX_STATUS = 3;
    public static final int INDEX_DATA = 4;

    /**
     * Length of a frame that carries no data: start, status and the two commands.
     */
    public static final int HEADER_LENGTH = 4;

    /**
     * Builds a frame of the given kind around the status and data bytes.
     */
    static byte[] buildFrame(byte kind, byte status, byte... data) {
        // The length byte at [2] holds the whole frame size, header included, so a frame must stay
        // within 255 bytes. For example, two data bytes give a length of 6.
        byte[] frame = new byte[HEADER_LENGTH + data.length];
        frame[0] = FRAME_START;
        frame[INDEX_KIND] = kind;
        frame[INDEX_LENGTH] = (byte) frame.length;
        frame[INDEX_STATUS] = status;
        System.arraycopy(data, 0, frame, INDEX_DATA, data.length);
        return frame;
    }

    /**
     * Parses one notification from the cuff. Returns null for anything that is not a whole frame
     * of a known kind.
     */
    public static BPReply getReply(byte[] data) {
        // The length byte, read unsigned, must equal the notification size. A notification holding
        // part of a frame, or two frames, therefore yields null rather than a misread reply.
        if (data == null || data.length < HEADER_LENGTH || data[0] != FRAME_START
                || (data[INDEX_LENGTH] & 0xFF) != data.length) {
            return null;
        }

        // Start, error and power-off frames are accepted with the header alone, since no data byte
        // of theirs is read.
        switch (data[INDEX_KIND]) {
            case KIND_START:
                return new BPReplyStart(data, 0, data.length);
            case KIND_PRESSURE_SIGNAL:
                // A pressure frame needs byte 4, so it must be at least 5 bytes long; a bare
                // header returns null.
                return data.length > INDEX_DATA ? new BPReplyPressureSignal(data, 0, data.length) : null;
            case KIND_TEST_RESULT:
                // A result frame needs bytes 4 to 6, so it must be at least 7 bytes long.
                return data.length > INDEX_DATA + 2 ? new BPReplyTestResult(data, 0, data.length) : null;
            case KIND_ERROR:
                return new BPReplyError(data, 0, data.length);
            case KIND_POWER_OFF:
                return new BPReplyPowerOff(data, 0, data.length);
            default:
                return null;
        }
    }
}
