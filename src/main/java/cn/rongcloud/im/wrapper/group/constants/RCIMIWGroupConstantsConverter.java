package cn.rongcloud.im.wrapper.group.constants;

import io.rong.imlib.model.GroupOperation;
import io.rong.imlib.model.GroupOperationType;

/** Converts the native group enums to the wrapper's, constant by name. Null gives null. */
public class RCIMIWGroupConstantsConverter {
    public static RCIMIWGroupOperation convertGroupOperation(GroupOperation operation) {
        return convert(operation, RCIMIWGroupOperation.class);
    }

    public static RCIMIWGroupOperationType convertGroupOperationType(GroupOperationType type) {
        return convert(type, RCIMIWGroupOperationType.class);
    }

    /** The wrapper enum must declare a constant of the native constant's name. */
    public static <T extends Enum<T>> T convert(Enum<?> nativeValue, Class<T> iwType) {
        return nativeValue == null ? null : Enum.valueOf(iwType, nativeValue.name());
    }
}
