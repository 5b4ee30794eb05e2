package app.sensor;

/** RecordFile under the name the ELF readers use. */
public abstract class PairFormat extends RecordFile {
}
