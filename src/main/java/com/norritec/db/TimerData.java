/*
 * Holds one timer's enable flag, mode and timeout, and derives from them display text, a
 * configuration check and a reload count with prescaler for a given clock. checkTimerConfig
 * validates the settings and returns describe's text on success. calculateReload picks the counter
 * range from mode, with timerType 2 always using 65536, and halves the count until it fits. Both
 * take fosc / 12 as the number of counts per second.
 */
package com.norritec.db;

import android.os.Parcel;
import android.os.Parcelable;

public class TimerData implements Parcelable {
    boolean enabled;   //is timer enabled
    int mode;
    /**
     * Timeout in seconds, 0.001 by default.
     */
    double timeoutSeconds;
    /**
     * Types 0 and 1 get the mode appended to the timeout text, and type 2 forces a 65536 range in
     * calculateReload.
     */
    public int timerType;

    public TimerData(int itimer_type)
    {
        enabled=false;
        mode=0;
        timeoutSeconds=0.001;
        timerType=itimer_type;
    }
    public String describe(int timer_index) {
        if (!enabled)  return "";
        // The leading "\r\n" lets results from several timers be joined into one report.
        return "\r\nTimer " + timer_index + " : "+ getTimeoutText();
    }

    public int getMode()
    {
        return this.mode;
    }

    /**
     * Picks the unit by magnitude: 0.0005 s prints "500.000 μs", 0.25 s prints "250.000 ms" and 2
     * s prints "2.000 s". timerType 0 or 1 then adds the mode, as in "1.000 ms, mode=1".
     */
    public String getTimeoutText() {
        double value;
        String text;

        value = timeoutSeconds;
        if (value < 0.001) {
            value *= 1000000;
            text = String.format("%.3f \u03BCs", value);

        } else if (value < 1.0) {
            value *= 1000;
            text = String.format("%.3f ms", value);
        } else {
            text = String.format("%.3f s", value);
        }

        if (timerType==0 || timerType==1) {
            text = String.format("%s, mode=%d", text, mode);
        }
        return text;
    }

    public double getTimeout()
    {
        return this.timeoutSeconds;
    }

    /**
     * Calculate reload timer value
     *
     * @param fosc : MCU clock frequency
     * @return result holding count and prescaler, or an error
     */
    public ReturnData calculateReload(int fosc)
    {
        double count;
        int max_count;

        ReturnData rd = new ReturnData();

        switch (mode) {
            case 0:
                max_count = 8192;
                break;
            case 1:
                max_count = 65536;
                break;
            case 2:
                max_count = 256;
                break;
            default:
                max_count = 0;
                break;  //should not go here.
        }

        if (timerType == 2) {
            max_count = 65536;
        }

        // One count per 12 oscillator clocks, and 12.0 keeps the division in floating point. For
        // example, fosc 12000000 with timeout 0.1 s in mode 1 gives 100000, which exceeds 65536,
        // so one halving leaves count 50000 with prescaler 2.
        count = (fosc / 12.0) * timeoutSeconds;
        if (count < 1.0) {
            rd.setResult(-1,"Count less than 1 error !");

        } else {
            int prescaler = 1;
            if (count > max_count) {
                while (count > max_count) {
                    count /= 2;
                    prescaler *= 2;
                }
            }
            // value holds the prescaler, a power of two, and count is truncated to an int.
            rd.value=prescaler;
            rd.count=(int)count;
            rd.setResult(ReturnData.okCode,"");
        }
        return rd;
    }

    public boolean isEnabled()
    {
        return this.enabled;
    }

    public ReturnData checkTimerConfig(int fosc, int timer_index) {
        ReturnData rd = new ReturnData();
        if (!enabled) {
            return rd;
        }

        // The timeout is checked before fosc, so a zero timeout is reported first, and each
        // failure returns at once with a single message.
        if (timeoutSeconds == 0) {
            rd.setResult(-1, "\r\nTimer " + timer_index + " : timeout value = 0 error");
            return rd;
        }

        if (fosc == 0) {
            rd.setResult(-1, "\r\nFosc : frequency = 0 error");
            return rd;
        }

        // Same count as in calculateReload, written as timeout / (12 / fosc); fosc 11059200 with
        // timeout 0.000001 gives about 0.92, below 1, so the check fails.
        double count = timeoutSeconds / (12.0 / fosc);
        if (count < 1.0) {
            rd.setResult(-1, "\r\nTimer " + timer_index + " : Count less than 1 error !");
            return rd;
        }

        // On success the message is describe's text, so an ok result still carries the timer line.
        rd.setResult(ReturnData.okCode,describe(timer_index));
        return rd;
    }

    public void setEnabled(boolean is_enabled)
    {
        this.enabled=is_enabled;
    }

    public void setMode(int iMode)
    {
        this.mode=iMode;
    }

    public void setTimeout(double timeout)
    {
        this.timeoutSeconds = timeout;
    }

    public static final Parcelable.Creator<TimerData> CREATOR = new Parcelable.Creator<TimerData>() {
        public TimerData createFromParcel(Parcel in) {
            return new TimerData(in);
        }

        public TimerData[] newArray(int size) {
            return new TimerData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order must match the Parcel constructor.
        dest.writeInt((enabled) ? 1 : 0);
        dest.writeInt(mode);
        dest.writeDouble(timeoutSeconds);
        dest.writeInt(timerType);
    }

    public TimerData(Parcel in) {
        enabled = in.readInt() == 1;
        mode = in.readInt();
        timeoutSeconds = in.readDouble();
        timerType = in.readInt();
    }
}
