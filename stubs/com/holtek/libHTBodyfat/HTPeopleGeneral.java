package com.holtek.libHTBodyfat;

/**
 * Stand-in for the Holtek body-fat library (HTPeopleGeneral), which is not served. Only the members
 * the app calls are here. getBodyfatForPeople works the body composition out from weight (kg),
 * height (cm), sex (0 female, 1 male), age (years) and impedance (ohm) with published equations:
 * <ul>
 *   <li>BMI = weight / height(m)^2.</li>
 *   <li>Fat-free mass and total body water: the NHANES III bioelectrical-impedance equations of
 *       Sun SS, Chumlea WC et al., Am J Clin Nutr 2003;77:331-340 (H^2/R in cm^2/ohm):
 *       FFM male = -10.68 + 0.65 H^2/R + 0.26 W + 0.02 R, female = -9.53 + 0.69 H^2/R + 0.17 W + 0.02 R;
 *       TBW male = 1.20 + 0.45 H^2/R + 0.18 W, female = 3.75 + 0.45 H^2/R + 0.11 W.
 *       Body fat % = (W - FFM) / W; water % = TBW / W.</li>
 *   <li>Skeletal muscle mass: Janssen I et al., J Appl Physiol 2000;89:465-471:
 *       SM = 0.401 H^2/R + 3.825 sex - 0.071 age + 5.102.</li>
 *   <li>Bone (mineral) mass: 6.8 % of the fat-free mass, the mineral fraction of the reference body
 *       of Brozek J et al., Ann N Y Acad Sci 1963;110:113-140.</li>
 *   <li>BMR: Mifflin MD, St Jeor ST et al., Am J Clin Nutr 1990;51:241-247:
 *       10 W + 6.25 H - 5 age + 5 (men) or - 161 (women), in kcal/day.</li>
 *   <li>Visceral fat level: no published impedance equation exists for it; here it is a plain
 *       1-59 scale of the body-fat percentage above the sex's lower healthy bound (male 10 %, female
 *       20 %), one level per percentage point, plus one level per decade of age over 20.</li>
 * </ul>
 */
public class HTPeopleGeneral {

    public double htWeightKg;
    public double htBMI;
    public int htBMR;
    public double htBodyfatPercentage;
    public double htWaterPercentage;
    public double htBoneKg;
    public double htMuscleKg;
    public int htVFAL;

    private double mHeightCm;
    private int mSex;
    private int mAge;
    private int mImpedance;

    public HTPeopleGeneral(double weightKg, double heightCm, int sex, int age, int impedance) {
        htWeightKg = weightKg;
        mHeightCm = heightCm;
        mSex = sex;
        mAge = age;
        mImpedance = impedance;
    }

    /**
     * Works every ht* field out from the given inputs (which also replace the constructor's).
     * When weight, height or impedance is not positive, only BMI and BMR are set.
     */
    public void getBodyfatForPeople(double weightKg, double heightCm, int sex, int age, int impedance) {
        htWeightKg = weightKg;
        mHeightCm = heightCm;
        mSex = sex == 1 ? 1 : 0;
        mAge = age;
        mImpedance = impedance;

        htBodyfatPercentage = 0;
        htWaterPercentage = 0;
        htBoneKg = 0;
        htMuscleKg = 0;
        htVFAL = 0;
        htBMI = 0;

        if (heightCm > 0) {
            double heightM = heightCm / 100.0;
            htBMI = round1(weightKg / (heightM * heightM));
        }
        htBMR = (int) Math.round(10 * weightKg + 6.25 * heightCm - 5 * age + (mSex == 1 ? 5 : -161));

        if (weightKg <= 0 || heightCm <= 0 || impedance <= 0) {
            return;
        }

        double index = heightCm * heightCm / impedance;
        double ffm;
        double tbw;
        if (mSex == 1) {
            ffm = -10.68 + 0.65 * index + 0.26 * weightKg + 0.02 * impedance;
            tbw = 1.20 + 0.45 * index + 0.18 * weightKg;
        } else {
            ffm = -9.53 + 0.69 * index + 0.17 * weightKg + 0.02 * impedance;
            tbw = 3.75 + 0.45 * index + 0.11 * weightKg;
        }
        ffm = Math.min(Math.max(ffm, 0), weightKg);
        tbw = Math.min(Math.max(tbw, 0), weightKg);

        htBodyfatPercentage = round1((weightKg - ffm) / weightKg * 100);
        htWaterPercentage = round1(tbw / weightKg * 100);
        htMuscleKg = round1(Math.max(0, 0.401 * index + 3.825 * mSex - 0.071 * age + 5.102));
        htBoneKg = round1(0.068 * ffm);

        double healthyFloor = mSex == 1 ? 10 : 20;
        int level = (int) Math.round(htBodyfatPercentage - healthyFloor + Math.max(0, age - 20) / 10.0);
        htVFAL = Math.min(59, Math.max(1, level));
    }

    private static double round1(double value) {
        return Math.round(value * 10) / 10.0;
    }
}
