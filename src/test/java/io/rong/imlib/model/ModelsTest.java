/*
 * Robolectric tests for the Parcelable model classes of the IM library. Every parcel check goes
 * through roundTrip, which writes a value, reads it back through the class's CREATOR and fails if
 * any bytes are left unread. On top of that, the tests check that null fields come back as default
 * constants and that number-to-constant lookups map unknown numbers to a fallback. They also check
 * that SubscribeUserOnlineStatus pads its platform list, and that TranslateTextParam derives its
 * identifier from its text.
 */
package io.rong.imlib.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;
import cn.rongcloud.rtc.proxy.message.ASRStatusMessage;
import io.rong.imlib.IRongCoreEnum;
import io.rong.imlib.MessageModifyInfo;
import io.rong.imlib.MessageModifyInfo.MessageModifyStatus;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Parcel is an Android framework class, so the tests run under Robolectric, which gives it a
 * working implementation on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    /** Writes and reads back; the reader must consume exactly what the writer wrote. */
    static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        // Parcels come from a shared pool, so each one obtained here is given back by the recycle
        // call below.
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so it is rewound here; without this
        // step, createFromParcel would start reading past everything that was written.
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        // A reader that skips a written field, or reads fields in a different order, often leaves
        // bytes over, so this check catches mismatches that a field-by-field comparison could
        // miss; the class name in the message shows which model failed.
        assertEquals(value.getClass() + " left bytes unread", 0, parcel.dataAvail());
        // This is reached only when the check above passes, because a failed assertion throws
        // first.
        parcel.recycle();
        return copy;
    }

    /**
     * Builds a TranslateInfo with every field set, so the TranslateItem check can confirm that a
     * nested Parcelable survives with all of its values.
     */
    private static TranslateInfo translateInfo() {
        TranslateInfo info = new TranslateInfo();
        info.setTargetLanguage("en");
        info.setTranslatedText("hello");
        info.setStatus(TranslateInfo.TranslateStatus.SUCCESS);
        return info;
    }

    @Test
    public void parcelRoundTripsKeepEveryField() {
        MessageModifyInfo modify = roundTrip(new MessageModifyInfo(7, new ASRStatusMessage("1"),
                MessageModifyStatus.FAILED), MessageModifyInfo.CREATOR);
        assertEquals(7, modify.getTimestamp());
        // The cast only succeeds if the content comes back as an ASRStatusMessage, so this proves
        // the concrete message class is kept, not just its data.
        assertEquals("1", ((ASRStatusMessage) modify.getContent()).asr_status);
        assertEquals(MessageModifyStatus.FAILED, modify.getStatus());

        ConversationsContainingRobotsOption robotsOption = new ConversationsContainingRobotsOption();
        robotsOption.setTimestamp(5);
        robotsOption.setConversationTypes(Arrays.asList(Conversation.ConversationType.GROUP, Conversation.ConversationType.PRIVATE));
        robotsOption.setCount(20);
        robotsOption.setTopPriority(true);
        robotsOption = roundTrip(robotsOption, ConversationsContainingRobotsOption.CREATOR);
        assertEquals(5, robotsOption.getTimestamp());
        assertEquals(Arrays.asList(Conversation.ConversationType.GROUP, Conversation.ConversationType.PRIVATE),
                robotsOption.getConversationTypes());
        assertEquals(20, robotsOption.getCount());
        assertTrue(robotsOption.isTopPriority());
        // A default option never had its types set, and after the round trip its types equal an
        // empty list rather than null.
        assertEquals(List.of(), roundTrip(new ConversationsContainingRobotsOption(), ConversationsContainingRobotsOption.CREATOR)
                .getConversationTypes());

        EditedMessageDraft draft = roundTrip(new EditedMessageDraft("u1", "text"), EditedMessageDraft.CREATOR);
        assertEquals("u1", draft.getMessageUId());
        assertEquals("text", draft.getContent());

        GetGroupMembersOption members = roundTrip(
                new GetGroupMembersOption(FilterRobotType.EXCLUDE_ONLY, "4", 30, true), GetGroupMembersOption.CREATOR);
        assertEquals(FilterRobotType.EXCLUDE_ONLY, members.getFilterRobotType());
        assertEquals("4", members.getPageToken());
        assertEquals(30, members.getCount());
        assertTrue(members.getOrderValue());

        MessageIdentifier identifier = roundTrip(new MessageIdentifier(
                new ConversationIdentifier(Conversation.ConversationType.GROUP, "g1"), "m1"), MessageIdentifier.CREATOR);
        // The target id is read through the nested ConversationIdentifier, so this checks the
        // nested object as well as the outer one.
        assertEquals("g1", identifier.getIdentifier().getTargetId());
        assertEquals("m1", identifier.getMessageUId());

        SubscribeUserOnlineStatus online = roundTrip(new SubscribeUserOnlineStatus("u2",
                Collections.singletonList(new PlatformOnlineStatus(true, Platform.Platform_Web, 9)), true),
                SubscribeUserOnlineStatus.CREATOR);
        assertEquals("u2", online.getUserId());
        assertTrue(online.isOnline());
        PlatformOnlineStatus web = online.getDetails().get(0);
        assertTrue(web.isOnline());
        assertEquals(Platform.Platform_Web, web.getPlatform());
        assertEquals(9, web.getUpdateTime());
        // Only one platform was given, but the constructor pads the list, and the padded list
        // survives the parcel; 6 is the count that the padding test below writes as
        // Platform.values().length - 1.
        assertEquals(6, online.getDetails().size());

        SpeechToTextInfo speech = roundTrip(new SpeechToTextInfo(SpeechToTextInfo.SpeechToTextStatus.SUCCESS, "hi", true),
                SpeechToTextInfo.CREATOR);
        assertEquals(SpeechToTextInfo.SpeechToTextStatus.SUCCESS, speech.getStatus());
        assertEquals("hi", speech.getText());
        assertTrue(speech.isVisible());

        TranslateItem item = new TranslateItem();
        item.setIdentifier("id");
        item.setFrom(TranslateItem.TranslateResultType.CUSTOM_TEXT);
        item.setCode(IRongCoreEnum.CoreErrorCode.PARAMETER_ERROR);
        item.setTranslateInfo(translateInfo());
        item = roundTrip(item, TranslateItem.CREATOR);
        assertEquals("id", item.getIdentifier());
        assertEquals(TranslateItem.TranslateResultType.CUSTOM_TEXT, item.getFrom());
        assertEquals(IRongCoreEnum.CoreErrorCode.PARAMETER_ERROR, item.getCode());
        assertEquals("en", item.getTranslateInfo().getTargetLanguage());
        assertEquals("hello", item.getTranslateInfo().getTranslatedText());
        assertEquals(TranslateInfo.TranslateStatus.SUCCESS, item.getTranslateInfo().getStatus());

        // Only the target language is set here, so the asserts below show which values come from
        // the constructors' defaults: mode MECHANICAL and source language "auto".
        TranslateMessageParam messageParam = new TranslateMessageParam("m2");
        messageParam.setTargetLanguage("fr");
        TranslateMessagesParams messages = new TranslateMessagesParams(Collections.singletonList(messageParam));
        messages.setForce(true);
        messages = roundTrip(messages, TranslateMessagesParams.CREATOR);
        assertTrue(messages.isForce());
        assertEquals(IRongCoreEnum.TranslateMode.MECHANICAL, messages.getMode());
        assertEquals("m2", messages.getList().get(0).getIdentifier());
        assertEquals("auto", messages.getList().get(0).getSourceLanguage());
        assertEquals("fr", messages.getList().get(0).getTargetLanguage());

        TranslateTextsParams texts = roundTrip(new TranslateTextsParams(Collections.singletonList(
                new TranslateTextParam("bonjour", "fr", "en"))), TranslateTextsParams.CREATOR);
        assertEquals(IRongCoreEnum.TranslateMode.MECHANICAL, texts.getMode());
        assertEquals("bonjour", texts.getList().get(0).getText());
        assertEquals("fr", texts.getList().get(0).getSourceLanguage());
        assertEquals("en", texts.getList().get(0).getTargetLanguage());
    }

    @Test
    public void nullsAreParcelledAsTheirDefaults() {
        // Passes null content and a null status; the status comes back as SUCCESS while the
        // content stays null.
        MessageModifyInfo modify = roundTrip(new MessageModifyInfo(1, null, null), MessageModifyInfo.CREATOR);
        assertNull(modify.getContent());
        assertEquals(MessageModifyStatus.SUCCESS, modify.getStatus());
        // The cast picks the constructor that takes a FilterRobotType; a null filter comes back as
        // ALL.
        assertEquals(FilterRobotType.ALL, roundTrip(new GetGroupMembersOption((FilterRobotType) null), GetGroupMembersOption.CREATOR)
                .getFilterRobotType());
        assertEquals(SpeechToTextInfo.SpeechToTextStatus.NOT_CONVERTED,
                roundTrip(new SpeechToTextInfo(null, null, false), SpeechToTextInfo.CREATOR).getStatus());
        // A TranslateInfo created with the no-argument constructor and never given a status reads
        // back as NONE.
        assertEquals(TranslateInfo.TranslateStatus.NONE, roundTrip(new TranslateInfo(), TranslateInfo.CREATOR).getStatus());
        // An empty TranslateItem comes back with the MESSAGE type and the SUCCESS code, and the
        // nested TranslateInfo stays null rather than being created.
        TranslateItem item = roundTrip(new TranslateItem(), TranslateItem.CREATOR);
        assertEquals(TranslateItem.TranslateResultType.MESSAGE, item.getFrom());
        assertEquals(IRongCoreEnum.CoreErrorCode.SUCCESS, item.getCode());
        assertNull(item.getTranslateInfo());
        TranslateTextsParams texts = new TranslateTextsParams();
        // A null mode is written on purpose here, and it reads back as MECHANICAL.
        texts.setMode(null);
        texts = roundTrip(texts, TranslateTextsParams.CREATOR);
        assertEquals(IRongCoreEnum.TranslateMode.MECHANICAL, texts.getMode());
        // Unlike the robot option's conversation types, a missing list here stays null after the
        // round trip.
        assertNull(texts.getList());
    }

    @Test
    public void numbersLookUpTheirConstantsAndUnknownOnesFallBack() {
        assertEquals(Platform.Platform_PC, Platform.valueOf(4));
        assertEquals(Platform.Platform_Other, Platform.valueOf(99));
        assertEquals(FilterRobotType.EXCLUDE_ONLY, FilterRobotType.fromValue(2));
        assertEquals(FilterRobotType.ALL, FilterRobotType.fromValue(9));
        assertEquals(MessageModifyStatus.UPDATING, MessageModifyStatus.setValue(1));
        assertEquals(MessageModifyStatus.SUCCESS, MessageModifyStatus.setValue(9));
        assertEquals(SpeechToTextInfo.SpeechToTextStatus.FAILED, SpeechToTextInfo.SpeechToTextStatus.fromValue(3));
        assertEquals(SpeechToTextInfo.SpeechToTextStatus.NOT_CONVERTED, SpeechToTextInfo.SpeechToTextStatus.fromValue(9));
        assertEquals(TranslateInfo.TranslateStatus.TRANSLATING, TranslateInfo.TranslateStatus.fromValue(1));
        assertEquals(TranslateInfo.TranslateStatus.NONE, TranslateInfo.TranslateStatus.fromValue(9));
        assertEquals(TranslateItem.TranslateResultType.CUSTOM_TEXT, TranslateItem.TranslateResultType.fromValue(1));
        assertEquals(TranslateItem.TranslateResultType.MESSAGE, TranslateItem.TranslateResultType.fromValue(9));
        assertEquals(MessageReadReceiptVersion.V4, MessageReadReceiptVersion.valueOf(3));
        assertEquals(MessageReadReceiptVersion.V5, MessageReadReceiptVersion.valueOf(4));
        // The numbers are not ordinals: 3 gives V4 and 4 gives V5, but 2 has no constant and gives
        // UNKNOWN, which reports version -1.
        assertEquals(MessageReadReceiptVersion.UNKNOWN, MessageReadReceiptVersion.valueOf(2));
        assertEquals(-1, MessageReadReceiptVersion.UNKNOWN.getVersion());
    }

    @Test
    public void subscribeUserOnlineStatusPadsMissingPlatformsAsOffline() {
        List<PlatformOnlineStatus> given = new ArrayList<>();
        given.add(new PlatformOnlineStatus(true, Platform.Platform_Android, 3));
        List<PlatformOnlineStatus> details = new SubscribeUserOnlineStatus("u", given, true).getDetails();

        // The caller's list still holds one entry, so the constructor pads a list of its own and
        // does not add to the argument.
        assertEquals(1, given.size());
        assertEquals(Platform.values().length - 1, details.size());
        // The supplied Android entry keeps its place at index 0, and the padding is added after
        // it.
        assertTrue(details.get(0).isOnline());
        for (PlatformOnlineStatus padded : details.subList(1, details.size())) {
            assertFalse(padded.isOnline());
            // No padded entry repeats the supplied platform or uses Platform_Other; together with
            // the size check, this means every platform except Other appears exactly once.
            assertFalse(padded.getPlatform() == Platform.Platform_Other || padded.getPlatform() == Platform.Platform_Android);
        }
        // A null details list is padded in the same way, to one offline entry for each platform
        // except Other.
        assertEquals(Platform.values().length - 1, new SubscribeUserOnlineStatus("u", null, false).getDetails().size());
    }

    @Test
    public void translateTextParamIdentifierIsTheMd5OfItsText() {
        // The identifier is the fixed 32-hex-digit digest expected for "hello", computed from the
        // text passed to the constructor.
        assertEquals("5d41402abc4b2a76b9719d911017c592", new TranslateTextParam("hello").getIdentifier());
        // The no-argument constructor has no text, and its identifier is the empty string rather
        // than null.
        assertEquals("", new TranslateTextParam().getIdentifier());
    }
}
