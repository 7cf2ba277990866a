/*
 * Splits one raw packet into a one-byte header and up to 19 data bytes, copying at most 20 bytes.
 * Extra input is dropped, and data bytes that are not supplied stay zero.
 */
package com.zalvato.android.dynohome.model.network.sensordata;

// Little endian and big endian problem should be taken into concerned
public class Segment {
    public byte header;
    public byte[] data;
    public int segment_size;
    public final static int SEGMENT_HEADER_SIZE = 1;
    public final static int SEGMENT_DATA_SIZE = 19;
    public final static int SEGMENT_SIZE = SEGMENT_HEADER_SIZE + SEGMENT_DATA_SIZE;

    public Segment(byte[] ble_data){
        data = new byte[SEGMENT_DATA_SIZE];
        int length = ble_data == null ? 0 : Math.min(ble_data.length, SEGMENT_SIZE);
        if(length > 0)
            header = ble_data[0];
        for(int i = 1; i<length; i++)
            data[i-1] = ble_data[i];
        // The count includes the header. For example, 25 input bytes give 20, and null gives 0.
        segment_size = length;
    }
}
