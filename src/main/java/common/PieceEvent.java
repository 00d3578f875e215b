package common;

import com.obvalia.utils.EventMessage;

/** An app event of the given type (posted on the event bus like any EventMessage). */
public class PieceEvent<T> extends EventMessage {

    public PieceEvent(T type) {
        super(type);
    }
}
