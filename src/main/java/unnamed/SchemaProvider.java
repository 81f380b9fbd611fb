/*
 * Loads the full schema class by name once, when the class is initialized; if loading or
 * construction throws, FULL_SCHEMA stays null. DEFAULT_SCHEMA is always a new SchemaBase.
 */
package unnamed;

public abstract class SchemaProvider
{
    public static final SchemaBase FULL_SCHEMA;
    public static final SchemaBase DEFAULT_SCHEMA;

    static {
        SchemaBase fullSchema = null;
        try {
            Class<SchemaBase> clz = (Class<SchemaBase>) Class.forName(
                    "androidx.datastore.preferences.protobuf.NewInstanceSchemaFull");
            fullSchema = clz.getDeclaredConstructor().newInstance();
        } catch (final Exception ignore) {
        }
        FULL_SCHEMA = fullSchema;
        DEFAULT_SCHEMA = new SchemaBase();
    }
}
