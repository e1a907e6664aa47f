/*
 * Holds UART settings (baud, timer, SMOD, enabled) and works out reload values for timer 1 (TH1)
 * or timer 2 (RCAP2) that approximate the baud from a given clock frequency. It reports the actual
 * rate and error in a ReturnData. calcTh1Value and calcRcap2Value store the reload bytes, while
 * checkBaud repeats the same arithmetic for the selected timer but stores nothing. A setting that
 * is disabled, unreachable or off by 50% or more yields result code -1 with a message. The object
 * is Parcelable and writes and reads its four fields in the same order.
 */
package com.norritec.db;

import android.os.Parcel;
import android.os.Parcelable;

public class UartData implements Parcelable {
    public int baudRate = 9600;
    public int timer = 1;
    public int smod = 1;
    public boolean enabled = false;

    public UartData() {
    }

    /**
     * Maps the supported rates to codes 0–8. Any other rate gets 2, the same code as 9600.
     */
    public int getBaudCode() {
        int bc;
        switch (baudRate) {
            case 2400: bc=0; break;
            case 4800: bc=1; break;
            case 9600: bc=2; break;
            case 19200: bc=3; break;
            case 38400: bc=4; break;
            case 57600: bc=5; break;
            case 115200: bc=6; break;
            case 230400: bc=7; break;
            case 460800: bc=8; break;
            default: bc=2; break;
        }
        return bc;
    }

    public ReturnData calcTh1Value(int clock_freq) {
        ReturnData rd = new ReturnData();
        double error_percent = 0;
        double actual_baudrate = 0;

        if (!enabled) {
            rd.setResult(-1, "UART disable");
            return rd;
        }

        // With SMOD set the rate doubles, so smodFactor is 2; otherwise 1.
        int smodFactor = (smod == 1) ? 2 : 1;
        // The cast truncates toward zero. Example: clock 11059200 with smod 0 gives
        // 11059200/32/12/9600 = 3, so TH1 = 253 and the actual rate is exactly 9600. When the
        // quotient is below 1, th1 is 256, so the error check is skipped and the test after it
        // rejects the rate.
        int th1 = 256 - (int) (smodFactor * (double) clock_freq / 32 / 12 / baudRate);
        if (th1 != 256)
        {
            actual_baudrate = smodFactor * (double) clock_freq / 32 / 12 / (256 - th1);
            error_percent = Math.abs(actual_baudrate - baudRate) / baudRate * 100;
            // Truncation can leave a large gap: a quotient of 1.5 truncates to 1, which gives an
            // actual rate 1.5 times the target, an error of exactly 50%, and is rejected.
            if (error_percent >= 50) {
                rd.setResult(-1, "\r\nUART : Error >= 50% for baud " + baudRate);
                return rd;
            }
        }
        if (th1 >= 256) {
            rd.setResult(-1, "\r\nUART : No value of TH1 can generate baud " + baudRate);
            return rd;
        }
        rd.setResult(ReturnData.okCode, String.format("\r\nUART : actual baud=%.2f, error=%.2f%%", actual_baudrate, error_percent));
        // The narrowing cast keeps the low eight bits, so 253 is stored as byte -3 (0xFD).
        rd.th1Reload = (byte) th1;
        return rd;
    }


    public ReturnData calcRcap2Value(int clock_freq) {
        ReturnData rd = new ReturnData();
        double error_percent;
        double actual_baudrate;

        if (!enabled) {
            rd.setResult(-1, "UART disable");
            return rd;
        }
        // The timer-2 formula below has no SMOD factor.
        // Example: 11059200/32/9600 = 36, so RCAP2 = 65500 (0xFFDC).
        int rcap = 65536 - (int) (clock_freq / 32.0 / baudRate);

        // Keeping rcap below 65536 also keeps the divisor below (65536 - rcap) nonzero.
        if (rcap < 0 || rcap >= 65536) {
            // rcap goes negative when clock/32/baud exceeds 65536, meaning the baud is too low for
            // a 16-bit reload.
            rd.setResult(-1, "\r\nUART : No value of RCAP2 can generate baud " + baudRate);
            return rd;
        }

        actual_baudrate = clock_freq / 32.0 / (65536 - rcap);
        error_percent = Math.abs(actual_baudrate - baudRate) / baudRate * 100;

        if (error_percent >= 50) {
            rd.setResult(-1, "\r\nUART : Error >= 50% for baud " + baudRate);
            return rd;
        }

        rd.setResult(ReturnData.okCode, String.format("\r\nUART : actual baud=%.2f, error=%.2f%%", actual_baudrate, error_percent));
        // For 65500 the high byte is 0xFF and the low byte is 0xDC.
        rd.rcap2High = (byte) (rcap / 256);
        rd.rcap2Low = (byte) (rcap % 256);
        return rd;
    }

    public int getSmod() {
        return smod;
    }

    public String describeBaud() {
        if (!enabled) return "";
        return String.format("\r\nUART : %d baud",baudRate);
    }

    public int getTimer() { return timer; }

    public String describeSettings() {
        return String.format("%d, SMOD=%d, timer%d",baudRate,smod,timer);
    }

    public ReturnData checkBaud(int clock_freq) {
        ReturnData rd = new ReturnData();
        double error_percent = 0;
        double actual_baudrate = 0;

        // A disabled UART returns the fresh ReturnData untouched, without setting any result.
        if (!enabled) return rd ;

        int smodFactor = (smod == 1) ? 2 : 1;

        // Any timer value other than 1 takes the timer-2 branch. Both branches repeat the
        // arithmetic of calcTh1Value and calcRcap2Value but store no reload bytes.
        if (timer==1)
        {
            int th1 = 256 - (int) (smodFactor * (double) clock_freq / 32 / 12 / baudRate);
            if (th1 != 256)
            {
                actual_baudrate = smodFactor * (double) clock_freq / 32 / 12 / (256 - th1);
                error_percent = Math.abs(actual_baudrate - baudRate) / baudRate * 100;
                if (error_percent >= 50) {
                    rd.setResult(-1, "\r\nUART : Error >= 50% for baud " + baudRate);
                    return rd;
                }
            }
            if (th1 >= 256) {
                rd.setResult(-1, "\r\nUART : No value of TH1 can generate baud " + baudRate);
                return rd;
            }
            rd.setResult(ReturnData.okCode, String.format("\r\nUART : actual baud=%.2f, error=%.2f%%", actual_baudrate, error_percent));
            return rd;
        }
        else // timer 2
        {
            int rcap = 65536 - (int) (clock_freq / 32.0 / baudRate);
            if (rcap < 0 || rcap >= 65536) {
                rd.setResult(-1, "\r\nUART : No value of RCAP2 can generate baud " + baudRate);
                return rd;
            }
            actual_baudrate = clock_freq / 32.0 / (65536 - rcap);
            error_percent = Math.abs(actual_baudrate - baudRate) / baudRate * 100;

            if (error_percent >= 50) {
                rd.setResult(-1, "\r\nUART : Error >= 50% for baud " + baudRate);
                return rd;
            }

            rd.setResult(ReturnData.okCode, String.format("\r\nUART : actual baud=%.2f, error=%.2f%%", actual_baudrate, error_percent));
        }
        return rd;
    }

    public static final Creator<UartData> CREATOR=new Creator<UartData>() {
        @Override
        public UartData createFromParcel(Parcel in) { return new UartData(in); }
        @Override
        public UartData[] newArray(int size) { return new UartData[size]; }
    };

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the order the Parcel constructor reads them back, and enabled
        // travels as 1 or 0.
        dest.writeInt(baudRate);
        dest.writeInt(timer);
        dest.writeInt(smod);
        dest.writeInt(enabled?1:0);
    }

    public UartData(Parcel in) {
        baudRate = in.readInt();
        timer = in.readInt();
        smod = in.readInt();
        enabled = in.readInt()==1;
    }

}
