/*
 * Loads one device's detail for the device detail screen and turns it into the values the view
 * shows. The constructor checks its arguments, creates a SensorSettingModel and starts a
 * CaptureManager, and destroy stops both. start asks the model for the detail. A non-null result
 * gets the device's last update date, is kept in mEntity and goes through convertDetail2Ui to
 * showDevice, while a failure calls showError. startFirmwareUpgrade hands the kept entity to the
 * view.
 */
package com.zalvato.android.dynohome.dyno.settings.device.detail;

import android.content.Context;
import android.support.annotation.NonNull;

import com.zalvato.android.dynohome.model.capture.CaptureManager;
import com.zalvato.android.dynohome.model.capture.bluetoothle.DeviceInfoEntity;
import com.zalvato.android.dynohome.model.dyno.SensorSettingModel;
import com.zalvato.android.dynohome.model.dyno.SensorSettingModelSource;
import com.zalvato.android.dynohome.model.network.dynocloud.entity.DynoCloudDeviceInfoDetailEntity;
import com.zalvato.android.dynohome.utils.AppVersionUtils;
import com.zalvato.android.dynohome.utils.DateFormatUtils;
import com.zalvato.android.dynohome.utils.LogUtils;
import com.zalvato.android.dynohome.utils.Preconditions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DeviceDetailPresenter implements DeviceDetailContract.Presenter {
    private static final String TAG = LogUtils.makeLogTag(DeviceDetailPresenter.class);
    private final DeviceDetailContract.View mDeviceDetailView;
    private final CaptureManager mCaptureManager;
    private final SensorSettingModel mModel;
    private final DeviceInfoEntity mDevice;

    /**
     * Last non-null detail delivered to start; read by startFirmwareUpgrade.
     */
    private DynoCloudDeviceInfoDetailEntity mEntity;

    /**
     * Pattern used by parseDate for timestamps with milliseconds and a literal Z.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    public DeviceDetailPresenter(@NonNull DeviceDetailContract.View deviceDetailView, @NonNull Context context, @NonNull DeviceInfoEntity device) {
        mDeviceDetailView = Preconditions.checkNotNull(deviceDetailView, "deviceDetailView cannot be null!");
        mCaptureManager = new CaptureManager(Preconditions.checkNotNull(context));
        mModel = new SensorSettingModel();
        mDevice = Preconditions.checkNotNull(device, "device cannot be null!");

        // The manager is started here because convertDetail2Ui later reads the default device name
        // from it.
        mCaptureManager.start();
    }

    @Override
    public void start() {
        mModel.getDeviceDetail(mDevice, new SensorSettingModelSource.GetDeviceDetailCallback() {
            @Override
            public void onDetailGet(DynoCloudDeviceInfoDetailEntity entity) {
                // A null entity is ignored: neither showDevice nor showError is called, so the
                // view keeps its current state.
                if (entity != null) {
                    // The last-used time is taken from the device passed in, replacing whatever
                    // updated date the fetched detail held.
                    entity.setUpdated_date(mDevice.getLastUpdateDate());
                    mEntity = entity;
                    mDeviceDetailView.showDevice(convertDetail2Ui(entity));
                }
            }

            @Override
            public void onFailed() {
                mDeviceDetailView.showError();
            }
        });
    }

    @Override
    public void destroy() {
        mCaptureManager.stop();
        mModel.stop();
    }

    /**
     * A missing current firmware or bl version counts as "0.0.0", so a non-null latest version
     * that compares greater than that still marks an upgrade as needed.
     */
    private DeviceDetailEntity convertDetail2Ui(DynoCloudDeviceInfoDetailEntity entity) {
        String currentFwVersion = entity.getCurrent_fw_version();
        String currentBlVersion = entity.getCurrent_bl_version();
        if (currentBlVersion == null) {
            currentBlVersion = "0.0.0";
        }
        if (currentFwVersion == null) {
            currentFwVersion = "0.0.0";
        }
        String name = entity.getSensor_name();
        String id = entity.getSensor_serialnum();
        String firmwareVersion = currentFwVersion;
        String hardwareVersion = entity.getHw_version();
        String lastUsed = entity.getUpdated_date();

        String latestFwVersion = entity.getLatest_fw_version();
        String latestBlVersion = entity.getLatest_bl_version();

        String sensorModelName = entity.getSensor_model_name();

        boolean isMandatoryUpdate = entity.isMandatory();

        boolean needUpgrade = false;
        // Versions are compared numerically segment by segment: "1.10.0" ranks above "1.9.0", and
        // "1.2.0" against "1.1.9" gives a positive result and means an upgrade.
        if (latestFwVersion != null && AppVersionUtils.compareVersions(latestFwVersion, currentFwVersion) > 0) {
            needUpgrade = true;
        }
        // needUpgrade ends up true when either version is behind its latest; a null latest version
        // never sets it.
        if (latestBlVersion != null) {
            if (currentBlVersion != null) {
                if (AppVersionUtils.compareVersions(latestBlVersion, currentBlVersion) > 0) {
                    needUpgrade = true;
                }
            }
        }

        boolean isDefaultDevice = false;
        // The device is the default one only when its name exactly equals the name CaptureManager
        // returns for argument 1.
        if (name.equals(mCaptureManager.getDefaultDeviceName(1))) {
            isDefaultDevice = true;
        }

        return new DeviceDetailEntity(name, id, lastUsed, firmwareVersion, hardwareVersion, needUpgrade, isDefaultDevice, sensorModelName, isMandatoryUpdate);
    }

    /**
     * Returns the timestamp reformatted by DateFormatUtils, or null when the input is null or
     * fails to parse; a parse error is only printed.
     */
    private String  parseDate(String lastUpdateDate) {
        String parsedDate = null;
        if (lastUpdateDate != null) {
            SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
            // The trailing Z is matched as a literal, so the formatter needs UTC set explicitly to
            // read the time as UTC.
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                Date date = formatter.parse(lastUpdateDate);
                parsedDate = DateFormatUtils.getYearMonthDayHourMinSec(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return parsedDate;
    }

    @Override
    public void startFirmwareUpgrade() {
        // Passes mEntity as it stands, which is still null if start has not yet delivered a
        // detail.
        mDeviceDetailView.showFirmwareUpgradeUi(mEntity);
    }
}
