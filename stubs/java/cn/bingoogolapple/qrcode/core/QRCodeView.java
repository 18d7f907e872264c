/** Stand-in for cn.bingoogolapple.qrcode.core.QRCodeView (camera scanning not available): opens no camera.
 * A run or test hands it decoded text with onDecoded(String) (or setPendingResult before the screen starts);
 * while spotting is on, the text reaches the Delegate's onScanQRCodeSuccess on the main thread.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class QRCodeView extends FrameLayout {
    private static String pendingResult;

    private final Handler main = new Handler(Looper.getMainLooper());
    private Delegate delegate;
    private boolean cameraOn;
    private boolean spotting;
    private boolean scanRectShown;
    private boolean flashlightOn;

    public QRCodeView(Context context) {
        super(context);
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Text the next view to start spotting decodes at once. */
    public static synchronized void setPendingResult(String text) {
        pendingResult = text;
    }

    private static synchronized String takePendingResult() {
        String text = pendingResult;
        pendingResult = null;
        return text;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void startCamera() {
        cameraOn = true;
    }

    public void stopCamera() {
        stopSpot();
        closeFlashlight();
        cameraOn = false;
    }

    public void showScanRect() {
        scanRectShown = true;
    }

    public void hiddenScanRect() {
        scanRectShown = false;
    }

    public void startSpot() {
        spotting = true;
        String text = takePendingResult();
        if (text != null) {
            onDecoded(text);
        }
    }

    public void stopSpot() {
        spotting = false;
    }

    public void openFlashlight() {
        flashlightOn = cameraOn;
    }

    public void closeFlashlight() {
        flashlightOn = false;
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /** Hands a decoded text to the view; it reaches the delegate only while spotting, and spotting stops as it does after a real decode. */
    public void onDecoded(final String text) {
        main.post(() -> {
            if (!spotting || delegate == null) {
                return;
            }
            spotting = false;
            delegate.onScanQRCodeSuccess(text);
        });
    }

    public boolean isCameraOn() {
        return cameraOn;
    }

    public boolean isSpotting() {
        return spotting;
    }

    public boolean isScanRectShown() {
        return scanRectShown;
    }

    public boolean isFlashlightOn() {
        return flashlightOn;
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
