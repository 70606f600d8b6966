/*
 * Carries an asr_status string as a message tagged RCRTC:AsrStatus. It converts the string to and
 * from a one-key JSON object for the byte form and writes it as a single string to a Parcel.
 */
package cn.rongcloud.rtc.proxy.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RCRTC:AsrStatus", flag = MessageTag.STATUS)
public class ASRStatusMessage extends MessageContent {
    public final String asr_status;

    public ASRStatusMessage(byte[] data) {
        super(data);
        // This is the fallback value: invalid JSON or bytes leave asr_status at "0", while valid
        // JSON without the key gives "" from optString.
        String decData = "0";
        try {
            String jsonStr = new String(data, "UTF-8");
            JSONObject jsonObject = new JSONObject(jsonStr);
            decData = jsonObject.optString("asr_status");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } finally {
            // Assigning in finally sets the final field once on every path, whichever exception
            // the try caught.
            this.asr_status = decData;
        }
    }

    public ASRStatusMessage(String asr_status) {
        this.asr_status = asr_status;
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("asr_status", this.asr_status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For example, a status of "1" encodes to {"asr_status":"1"}, which the byte constructor
        // reads back as "1".
        return jsonObject.toString().getBytes();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only asr_status, and the Parcel constructor reads that one string back, so the
        // two must stay in step.
        dest.writeString(this.asr_status);
    }

    public ASRStatusMessage(Parcel source) {
        this.asr_status = source.readString();
    }

    public static final Parcelable.Creator<ASRStatusMessage> CREATOR = new Parcelable.Creator<ASRStatusMessage>() {
        @Override
        public ASRStatusMessage createFromParcel(Parcel source) {
            return new ASRStatusMessage(source);
        }

        @Override
        public ASRStatusMessage[] newArray(int size) {
            return new ASRStatusMessage[size];
        }
    };
}
