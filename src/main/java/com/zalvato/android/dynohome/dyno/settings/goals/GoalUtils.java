/*
 * Turns a reading into a status code for its health data type, with HealthResultUtils doing the
 * classification: 0 for normal, none or near-zero values, 1 for caution and 2 for warning.
 */
package com.zalvato.android.dynohome.dyno.settings.goals;

import com.zalvato.android.dynohome.model.healthresult.utils.HealthResultUtils;

public class GoalUtils {

    //返回健康状态
    public static int getStatus(HealthResultUtils.HEALTH_DATA_TYPE type, double value) {
        int status = -1;
        // Values within ±0.0001 of zero count as zero and give 0 whatever the type; a status
        // matched by no branch below leaves -1.
        boolean isZero = (value == 0 || (value < 0.0001 && value >= 0) || (value > -0.0001 && value < 0));//判断是否为0
        HealthResultUtils.STATUS goodStatus = HealthResultUtils.getOneHealthDataLeafStatus(value, type);
        if (!isZero && !goodStatus.equals(HealthResultUtils.STATUS.NONE) && !goodStatus.equals(HealthResultUtils.STATUS.NORMAL)) {
            if (goodStatus.equals(HealthResultUtils.STATUS.CAUTION)) {
                status = 1;
            } else if (goodStatus.equals(HealthResultUtils.STATUS.NORMAL)) {
                status = 0;
            } else if (goodStatus.equals(HealthResultUtils.STATUS.WARNING)) {
                status = 2;
            }
        } else {
            status = 0;
        }
        return status;
    }
}
