// Stand-in for the native IM library's parameter checks: each answers SUCCESS or PARAMETER_ERROR.
package io.rong.imlib;

import android.text.TextUtils;

import io.rong.imlib.IRongCoreEnum.CoreErrorCode;
import io.rong.imlib.model.ConversationsContainingRobotsOption;
import io.rong.imlib.model.PagingQueryOption;

public class LibParamsVerify {
    public interface Task {
        CoreErrorCode run();
    }

    private static CoreErrorCode check(boolean valid) {
        return valid ? CoreErrorCode.SUCCESS : CoreErrorCode.PARAMETER_ERROR;
    }

    public static CoreErrorCode checkRobotId(String robotId) {
        return check(!TextUtils.isEmpty(robotId));
    }

    public static CoreErrorCode checkGroupId(String groupId) {
        return check(!TextUtils.isEmpty(groupId));
    }

    public static CoreErrorCode checkEnum(Enum<?> value, Class<? extends Enum<?>> type) {
        return check(type.isInstance(value));
    }

    /** The option must be present with a count from 1 to maxCount. */
    public static CoreErrorCode checkPagingQueryOption(PagingQueryOption option, int maxCount) {
        return check(option != null && option.getCount() >= 1 && option.getCount() <= maxCount);
    }

    /** The option must name at least one conversation type and ask for 1 to maxCount. */
    public static CoreErrorCode checkConversationsContainingRobotsOption(
            ConversationsContainingRobotsOption option, int maxCount) {
        return check(option != null
                && option.getConversationTypes() != null
                && !option.getConversationTypes().isEmpty()
                && option.getCount() >= 1
                && option.getCount() <= maxCount);
    }
}
