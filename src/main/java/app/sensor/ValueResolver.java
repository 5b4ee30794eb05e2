package app.sensor;

/** Answers a query, given as its subkeys, with a JsonValue. */
public abstract class ValueResolver {
    public abstract JsonValue resolve(String[] subkeys) throws Throwable;

    protected JsonValue createFallback(String text) {
        return new JsonStringValue(text);
    }
}
