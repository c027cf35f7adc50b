// Stand-in for the mPaaS copy of the Square Wire 1.x message runtime (outside code no registry
// serves: Square's wire-runtime has no fillTagValue or Message(Message)). Base of the generated *PB
// messages: field types and labels for @ProtoField, list copies, null-safe equals and the cached
// hashCode. A message's fields are set by tag through fillTagValue; the streaming RPC stand-in
// carries messages as JSON of their fields.
package com.mpaas.thirdparty.squareup.wire;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class Message {
    public enum Datatype { INT64, BOOL, STRING, MESSAGE }

    public enum Label { OPTIONAL, REPEATED }

    /** 0 until hashCode() has been computed once. */
    protected transient int hashCode = 0;

    protected Message() {
    }

    protected Message(Message message) {
    }

    /** Sets the field with the given tag; the value has that field's type. */
    public abstract Message fillTagValue(int tag, Object value);

    protected static <T> List<T> copyOf(List<T> source) {
        return source == null ? null : new ArrayList<>(source);
    }

    protected static <T> List<T> immutableCopyOf(List<T> source) {
        return source == null ? null : Collections.unmodifiableList(new ArrayList<>(source));
    }

    protected boolean equals(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
