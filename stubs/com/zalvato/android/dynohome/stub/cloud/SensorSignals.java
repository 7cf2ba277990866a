package com.zalvato.android.dynohome.stub.cloud;

import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in DynoCloud server: the samples of one sensor session, split by channel from
 * the uploaded data_packet payloads, and the plain values the stand-in works out from them in
 * place of the cloud's analysis. See MeasurementRoutes for the payload layout and the rules.
 */
final class SensorSignals {

    /** Samples per second of every channel (guess: the app does not say). */
    static final int SAMPLE_RATE_HZ = 250;

    static final int CHANNEL_ECG = 1;
    static final int CHANNEL_PPG = 2;
    static final int CHANNEL_RESP = 3;
    static final int CHANNEL_TEMP = 4;

    final int[] ecg;
    final int[] ppg;
    final int[] resp;
    final int[] temp;

    final int[] rPeaks;
    final int[] ppgPeaks;
    final int[] respPeaks;

    /** Values by the cloud's item names (heart_rate, qrs_intv, ...); absent when not measurable. */
    final Map<String, Double> values = new LinkedHashMap<>();

    boolean pacFlag;
    boolean pvcFlag;
    boolean afibFlag;
    boolean vtFlag;
    boolean sbFlag;

    private final List<Double> qrsWidthsMs = new ArrayList<>();

    private SensorSignals(int[] ecg, int[] ppg, int[] resp, int[] temp) {
        this.ecg = ecg;
        this.ppg = ppg;
        this.resp = resp;
        this.temp = temp;
        rPeaks = peaks(ecg, 0.3);
        ppgPeaks = peaks(ppg, 0.3);
        respPeaks = peaks(resp, 1.5);
        analyse();
    }

    /**
     * Splits the payloads by their first byte (the channel) and reads the rest as 16-bit
     * little-endian signed samples; a payload of an unknown channel is skipped.
     */
    static SensorSignals read(List<ByteString> payloads) {
        List<List<Integer>> channels = new ArrayList<>();
        for (int i = 0; i <= CHANNEL_TEMP; i++) {
            channels.add(new ArrayList<Integer>());
        }
        for (ByteString payload : payloads) {
            byte[] bytes = payload.toByteArray();
            if (bytes.length < 3 || bytes[0] < CHANNEL_ECG || bytes[0] > CHANNEL_TEMP) {
                continue;
            }
            List<Integer> samples = channels.get(bytes[0]);
            for (int i = 1; i + 1 < bytes.length; i += 2) {
                samples.add((int) (short) ((bytes[i] & 0xff) | (bytes[i + 1] << 8)));
            }
        }
        return new SensorSignals(toArray(channels.get(CHANNEL_ECG)), toArray(channels.get(CHANNEL_PPG)),
                toArray(channels.get(CHANNEL_RESP)), toArray(channels.get(CHANNEL_TEMP)));
    }

    boolean hasEcg() {
        return ecg.length > 0;
    }

    /** A value by item name, or null when it could not be worked out. */
    Double value(String name) {
        return values.get(name);
    }

    private void analyse() {
        Double heartRate = rate(rPeaks);
        put("heart_rate", heartRate);
        put("pr", rate(ppgPeaks));
        put("resp_rate", rate(respPeaks));
        if (temp.length > 0) {
            put("oral_temp", max(temp) / 100.0);
        }
        if (ppg.length > 0) {
            double mean = mean(ppg);
            if (mean != 0) {
                put("pi", (max(ppg) - min(ppg)) / Math.abs(mean) * 100);
            }
        }
        put("ptt", ptt());
        if (rPeaks.length >= 2) {
            analyseEcg();
            double[] rr = rrMs();
            if (rr.length >= 2) {
                double[] diffs = new double[rr.length - 1];
                double sumSquares = 0;
                for (int i = 0; i < diffs.length; i++) {
                    diffs[i] = rr[i + 1] - rr[i];
                    sumSquares += diffs[i] * diffs[i];
                }
                put("hrv_rmssd", Math.sqrt(sumSquares / diffs.length));
                put("hrv_sdsd", std(diffs));
            }
            flags(rr, heartRate);
        }
        if (ecg.length > 0) {
            put("sample_time", ecg.length / (double) SAMPLE_RATE_HZ);
        }
    }

    /**
     * Per beat: QRS = twice the width of the R spike at half its height over the baseline (the
     * median); T wave = the highest point between the QRS end + 50 ms and 60% of the RR interval,
     * ending where the signal is back at the baseline; QT from the QRS onset to that end, QTc by
     * Bazett (QT / sqrt(RR in s)); P wave = the highest point in the 300 ms before the QRS onset
     * (less 20 ms), starting where the signal leaves the baseline, PR from there to the QRS onset;
     * ST elevation = the signal 60 ms after the QRS end less the baseline, in mV (samples in uV).
     */
    private void analyseEcg() {
        double baseline = median(ecg);
        List<Double> qt = new ArrayList<>();
        List<Double> qtc = new ArrayList<>();
        List<Double> pr = new ArrayList<>();
        List<Double> st = new ArrayList<>();
        for (int k = 0; k < rPeaks.length; k++) {
            int r = rPeaks[k];
            double half = baseline + 0.5 * (ecg[r] - baseline);
            int left = r;
            while (left > 0 && ecg[left - 1] >= half) {
                left--;
            }
            int right = r;
            while (right < ecg.length - 1 && ecg[right + 1] >= half) {
                right++;
            }
            int onset = Math.max(0, r - 2 * (r - left));
            int end = Math.min(ecg.length - 1, r + 2 * (right - r));
            qrsWidthsMs.add(ms(end - onset));

            if (k + 1 < rPeaks.length) {
                int rr = rPeaks[k + 1] - r;
                int tFrom = end + samples(0.05);
                int tTo = r + (int) (0.6 * rr);
                if (tFrom < tTo) {
                    int tPeak = argMax(ecg, tFrom, tTo);
                    int tEnd = tPeak;
                    while (tEnd < rPeaks[k + 1] && ecg[tEnd] > baseline) {
                        tEnd++;
                    }
                    if (tEnd < rPeaks[k + 1]) {
                        double qtMs = ms(tEnd - onset);
                        qt.add(qtMs);
                        qtc.add(qtMs / Math.sqrt(rr / (double) SAMPLE_RATE_HZ));
                    }
                }
            }
            int pFrom = Math.max(0, r - samples(0.3));
            int pTo = onset - samples(0.02);
            if (pFrom < pTo) {
                int pPeak = argMax(ecg, pFrom, pTo);
                if (ecg[pPeak] > baseline) {
                    int pOnset = pPeak;
                    while (pOnset > 0 && ecg[pOnset] > baseline) {
                        pOnset--;
                    }
                    pr.add(ms(onset - pOnset));
                }
            }
            int stPoint = end + samples(0.06);
            if (stPoint < ecg.length) {
                st.add((ecg[stPoint] - baseline) / 1000.0);
            }
        }
        put("qrs_intv", mean(qrsWidthsMs));
        put("qt_intv", mean(qt));
        put("qtc_intv", mean(qtc));
        put("pr_intv", mean(pr));
        put("st_elev", mean(st));
    }

    /**
     * Premature beat: an RR interval under 80% of the median RR; a PVC when that beat's QRS is
     * over 120 ms, otherwise a PAC. AFib: at least 4 RR intervals varying by more than 15% (standard
     * deviation over mean). SB: heart rate under 60. VT: heart rate over 120 with QRS over 120 ms.
     */
    private void flags(double[] rr, Double heartRate) {
        double medianRr = median(rr);
        for (int i = 0; i < rr.length; i++) {
            if (rr[i] < 0.8 * medianRr) {
                if (qrsWidthsMs.get(i + 1) > 120) {
                    pvcFlag = true;
                } else {
                    pacFlag = true;
                }
            }
        }
        afibFlag = rr.length >= 4 && std(rr) / mean(rr) > 0.15;
        if (heartRate != null) {
            sbFlag = heartRate < 60;
            Double qrs = values.get("qrs_intv");
            vtFlag = heartRate > 120 && qrs != null && qrs > 120;
        }
    }

    /** Pulse transit time: from each R peak to the next PPG peak within 500 ms, averaged, in ms. */
    private Double ptt() {
        List<Double> delays = new ArrayList<>();
        int p = 0;
        for (int r : rPeaks) {
            while (p < ppgPeaks.length && ppgPeaks[p] <= r) {
                p++;
            }
            if (p < ppgPeaks.length && ppgPeaks[p] - r <= samples(0.5)) {
                delays.add(ms(ppgPeaks[p] - r));
            }
        }
        return mean(delays);
    }

    private double[] rrMs() {
        double[] rr = new double[Math.max(0, rPeaks.length - 1)];
        for (int i = 0; i < rr.length; i++) {
            rr[i] = ms(rPeaks[i + 1] - rPeaks[i]);
        }
        return rr;
    }

    /** Beats (or breaths) per minute from the mean interval between peaks; null under 2 peaks. */
    private static Double rate(int[] peaks) {
        if (peaks.length < 2) {
            return null;
        }
        double meanInterval = (peaks[peaks.length - 1] - peaks[0]) / (double) (peaks.length - 1);
        return 60.0 * SAMPLE_RATE_HZ / meanInterval;
    }

    /**
     * Peaks: the highest sample of each run at or above 60% of the signal's swing (min to max),
     * at least refractorySeconds after the previous peak. A flat signal has none.
     */
    static int[] peaks(int[] s, double refractorySeconds) {
        if (s.length < 3 || max(s) == min(s)) {
            return new int[0];
        }
        double threshold = min(s) + 0.6 * (max(s) - min(s));
        int refractory = (int) (refractorySeconds * SAMPLE_RATE_HZ);
        List<Integer> found = new ArrayList<>();
        int i = 0;
        while (i < s.length) {
            if (s[i] >= threshold) {
                int best = i;
                while (i < s.length && s[i] >= threshold) {
                    if (s[i] > s[best]) {
                        best = i;
                    }
                    i++;
                }
                if (found.isEmpty() || best - found.get(found.size() - 1) >= refractory) {
                    found.add(best);
                }
            } else {
                i++;
            }
        }
        return toArray(found);
    }

    private void put(String name, Double value) {
        if (value != null && !value.isNaN() && !value.isInfinite()) {
            values.put(name, value);
        }
    }

    private static int samples(double seconds) {
        return (int) Math.round(seconds * SAMPLE_RATE_HZ);
    }

    private static double ms(int samples) {
        return samples * 1000.0 / SAMPLE_RATE_HZ;
    }

    private static int argMax(int[] s, int from, int to) {
        int best = from;
        for (int i = from; i < to && i < s.length; i++) {
            if (s[i] > s[best]) {
                best = i;
            }
        }
        return best;
    }

    private static int max(int[] s) {
        int m = Integer.MIN_VALUE;
        for (int v : s) {
            m = Math.max(m, v);
        }
        return m;
    }

    private static int min(int[] s) {
        int m = Integer.MAX_VALUE;
        for (int v : s) {
            m = Math.min(m, v);
        }
        return m;
    }

    private static double mean(int[] s) {
        double sum = 0;
        for (int v : s) {
            sum += v;
        }
        return sum / s.length;
    }

    private static double mean(double[] s) {
        double sum = 0;
        for (double v : s) {
            sum += v;
        }
        return sum / s.length;
    }

    private static Double mean(List<Double> s) {
        if (s.isEmpty()) {
            return null;
        }
        double sum = 0;
        for (double v : s) {
            sum += v;
        }
        return sum / s.size();
    }

    private static double std(double[] s) {
        double mean = mean(s);
        double sum = 0;
        for (double v : s) {
            sum += (v - mean) * (v - mean);
        }
        return Math.sqrt(sum / s.length);
    }

    private static double median(int[] s) {
        int[] sorted = s.clone();
        Arrays.sort(sorted);
        return sorted[sorted.length / 2];
    }

    private static double median(double[] s) {
        double[] sorted = s.clone();
        Arrays.sort(sorted);
        return sorted[sorted.length / 2];
    }

    private static int[] toArray(List<Integer> list) {
        int[] out = new int[list.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = list.get(i);
        }
        return out;
    }
}
