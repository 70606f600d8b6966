/*
 * Carries a sei_ai_uris string as a message tagged RCRTC:PublishSeiAi. It is serialized as a
 * one-key JSON object for the byte form and as a single string in a Parcel.
 */
package cn.rongcloud.rtc.proxy.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RCRTC:PublishSeiAi", flag = MessageTag.STATUS)
public class PublishSeiAIMessage extends MessageContent {

    public final String sei_ai_uris;

    public PublishSeiAIMessage(Parcel source) {
        this.sei_ai_uris = source.readString();
    }

    public PublishSeiAIMessage(byte[] data) {
        super(data);
        // Unlike ASRStatusMessage, the fallback here is null, so invalid JSON or bytes leave
        // sei_ai_uris null; valid JSON without the key gives "".
        String decData = null;
        try {
            String jsonStr = new String(data, "UTF-8");
            JSONObject jsonObject = new JSONObject(jsonStr);
            decData = jsonObject.optString("sei_ai_uris");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } finally {
            this.sei_ai_uris = decData;
        }
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            // org.json removes the key when the value is null, so a null field encodes to {} and
            // decodes back as "" rather than null.
            jsonObject.put("sei_ai_uris", this.sei_ai_uris);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString().getBytes();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is the only value written, and it matches the Parcel constructor's single
        // readString call; a new field would have to be written and read in the same order.
        dest.writeString(this.sei_ai_uris);
    }

    public static final Parcelable.Creator<PublishSeiAIMessage> CREATOR = new Parcelable.Creator<PublishSeiAIMessage>() {
        @Override
        public PublishSeiAIMessage createFromParcel(Parcel source) {
            return new PublishSeiAIMessage(source);
        }

        @Override
        public PublishSeiAIMessage[] newArray(int size) {
            return new PublishSeiAIMessage[size];
        }
    };
}
