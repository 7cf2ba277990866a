/*
 * Reassembles payloads from segments, each carrying a one-byte header with a last-segment flag, a
 * payload number and a 3-bit segment number. combinePayload appends each segment's data to a
 * buffer and counts segments. Once the count reaches the last segment's position, it copies the
 * buffer into payload, appends it to arr_package and resets. A change of payload number drops the
 * partial buffer and starts over; initialize also clears finished payloads.
 */
package com.zalvato.android.dynohome.model.network.sensordata;

import com.google.protobuf.ByteString;

import java.io.ByteArrayOutputStream;
import java.util.LinkedList;

public class PayloadCombiner {

    private final String TAG = "PayloadCombiner";
    /**
     * Header layout: bit 7 is the last flag, bits 3-6 the payload number, bits 0-2 the segment
     * number. For example, 0x8A gives last=1, payload 1, segment 2.
     */
    private final int SEGMENT_NUMBER_BIT_POSITION = 0;
    private final int SEGMENT_NUMBER_BIT_MASK = 0x07;
    private final int PAYLOAD_NUMBER_BIT_POSITION = 3;
    private final int PAYLOAD_NUMBER_BIT_MASK = 0x78;
    private final int LAST_SEGMENT_BIT_POSITION = 7;
    private final int LAST_SEGMENT_BIT_MASK = 0x80;

    private final int SEGMENT_HEADER_SIZE = 1;
    private final int SEGMENT_SIZE = 20;
    private final int SEGMENT_DATA_SIZE = SEGMENT_SIZE - SEGMENT_HEADER_SIZE;

    /**
     * Completed payloads in the order they finished; only initialize empties this list.
     */
    public LinkedList<ByteString> arr_package = new LinkedList<ByteString>();

    private int flag_last_segment;
    private boolean last_segment_flag;
    private int payload_number;
    private int segment_number;

    /**
     * Per-payload state reset by initVariable; last_segment_number stays -1 until the flagged
     * segment arrives.
     */
    private int num_segments_processed;
    private int last_segment_number;
    private int segment_aliased;
    private int pending_payload_size;
    private int pending_payload_number;
    private ByteArrayOutputStream payload_output_stream;

    public ByteString payload;
    public PayloadCombiner() {
        initVariable();
    }

    public synchronized void initialize() {
        initVariable();
        clearArrPackage();
    }

    private void initVariable() {
        num_segments_processed = 0;
        pending_payload_size = 0;
        segment_aliased = 0;
        last_segment_number = -1;
        payload_output_stream = new ByteArrayOutputStream();
    }

    private void clearArrPackage() {
        arr_package.clear();
    }

    /**
     * Segments must arrive in order, because completion is judged by counting, not by checking
     * each segment number.
     */
    public synchronized  void combinePayload(Segment segmentInstance) {
        flag_last_segment = (segmentInstance.header & LAST_SEGMENT_BIT_MASK) >> LAST_SEGMENT_BIT_POSITION;
        last_segment_flag = flag_last_segment != 0;
        payload_number = (segmentInstance.header & PAYLOAD_NUMBER_BIT_MASK) >> PAYLOAD_NUMBER_BIT_POSITION;
        segment_number = (segmentInstance.header & SEGMENT_NUMBER_BIT_MASK) >> SEGMENT_NUMBER_BIT_POSITION;

        if (num_segments_processed == 0) {
            pending_payload_number = payload_number;
        } else {
            // the 3-bit segment number wraps every 8 segments
            if ((num_segments_processed % 8 == 0)
                    && (segment_number == 0)) {
                segment_aliased++;
            }

            // A new payload number discards the unfinished payload and treats this segment as the
            // first of the new one.
            if (pending_payload_number != payload_number) {
                initVariable();
                pending_payload_number = payload_number;
            }
        }

        if (last_segment_flag) {
            // For example, flagged segment number 1 after one wrap gives position 9, which is
            // reached when the tenth segment is counted.
            last_segment_number = segment_number + (segment_aliased * 8);
        }

        // Writes segment_size minus the one header byte, taken from the start of data.
        payload_output_stream.write(segmentInstance.data, 0,
                segmentInstance.segment_size - SEGMENT_HEADER_SIZE);
        pending_payload_size += (segmentInstance.segment_size - SEGMENT_HEADER_SIZE);

        if (num_segments_processed == last_segment_number) {
            payload = ByteString.copyFrom(payload_output_stream.toByteArray(), 0,
                    pending_payload_size);
            arr_package.add(payload);

            initVariable();

            return;
        } else {
            num_segments_processed++;
        }
    }
}
