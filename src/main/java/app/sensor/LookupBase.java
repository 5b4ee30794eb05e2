package app.sensor;

/** Answers a query, given as its key and subkeys, with a Reading. */
public abstract class LookupBase {
    public abstract Reading queryInfo(String[] params);
}
