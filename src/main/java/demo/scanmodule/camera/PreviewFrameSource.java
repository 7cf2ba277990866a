package demo.scanmodule.camera;

/**
 * Where CaptureActivity gets its camera preview frames from: one frame per request, as the
 * luminance (Y) plane of the preview, one byte per pixel, row by row.
 */
public interface PreviewFrameSource {

    /**
     * Receives one preview frame on the main thread.
     */
    interface FrameCallback {
        void onPreviewFrame(byte[] luminance, int width, int height);
    }

    /**
     * Starts the preview.
     */
    void open();

    /**
     * Delivers the next preview frame to callback once.
     */
    void requestPreviewFrame(FrameCallback callback);

    /**
     * Stops the preview; a pending request is dropped.
     */
    void close();
}
