/*
 * Validates a data tree of maps, lists and scalar values against a schema map, collecting
 * ParseError entries and recording each typedef reference it resolves into the shared
 * ValidationResult. parse resets all state, walks from the schema's "definition" entry through the
 * recursive validateNode, then copies the errors into the result and sets isValid when there are
 * none. Where schema alternatives compete, each try is bracketed by begin and then commit or
 * rollback on a stack of node counts, so the nodes recorded by a rejected try are dropped.
 * Mistakes in the schema throw DocumentParseException instead of adding errors.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DocumentParser {
    /**
     * Root schema: "definition" holds the start node, and an optional "typedef" map holds named
     * nodes referenced as "$name".
     */
    public final Map schema;
    /**
     * Receives the recorded nodes, the final errors and the validity flag; parse clears it at the
     * start of each call.
     */
    public final ValidationResult context;
    public final ArrayList errors = new ArrayList();
    /**
     * Number of objects and arrays enclosing the current node; it is stored in each recorded
     * typedef node.
     */
    public int depth = 0;
    // Node counts at each open attempt, so a failed attempt can drop the nodes it recorded.
    private final ArrayList<Integer> marks = new ArrayList<Integer>();

    public DocumentParser(Map schema, ValidationResult state) {
        this.schema = schema;
        this.context = state;
    }

    /**
     * Calls the visitor with the value and then the key for each entry, and a null map visits
     * nothing. Keys are cast to String, and an exception from the visitor ends the loop and
     * propagates.
     */
    public static void forEachEntry(Map map, SchemaVisitor visitor) throws DocumentParseException {
        if (map != null) {
            for (Object entryObj : map.entrySet()) {
                Map.Entry entry = (Map.Entry) entryObj;
                visitor.visit(entry.getValue(), (String) entry.getKey());
            }
        }
    }

    public static void addError(String message, Object data, List errors) {
        errors.add(new ParseError(message, data));
    }

    public final void parse(Object data) throws DocumentParseException {
        // Object.class.isInstance is false only for null, so this throws when the schema is null
        // or its "definition" is absent or null.
        if (schema == null || !Object.class.isInstance(schema.get("definition"))) {
            throw new DocumentParseException("Schema error: Missing definition property");
        } else {

            // Every piece of state is reset so the parser can be reused, since depth and marks may
            // hold leftovers from an earlier call that threw.
            errors.clear();
            depth = 0;
            marks.clear();
            context.nodes.clear();
            context.errors.clear();
            context.isValid = false;

            validateNode(data, schema.get("definition"), "definition", errors);
            // Set only when the walk returns normally; a DocumentParseException leaves isValid false.
            context.errors.addAll(errors);

            if (errors.isEmpty()) {
                // Valid
                context.isValid = true;
            } else {
                // Invalid
            }
        }
    }

    public final void validateNode(Object data, Object schemaNode, String name, ArrayList errors) throws DocumentParseException {
        // The kinds choose the branch below: both maps, both lists, or otherwise the built-in and
        // literal checks.
        ValueType nodeType = schemaNode instanceof String?ValueType.STRING:(schemaNode instanceof Map?ValueType.OBJECT:(schemaNode instanceof List?ValueType.ARRAY:ValueType.UNKNOWN));
        ValueType dataType = data instanceof String?ValueType.STRING:(data instanceof Map?ValueType.OBJECT:(data instanceof List?ValueType.ARRAY:ValueType.UNKNOWN));

        // Typedef check
        if (nodeType == ValueType.STRING) {
            String nodeString = (String)schemaNode;
            // A "$" string names a typedef and is resolved before any kind matching, whatever the
            // data is; for example "$point" looks up key "point" in the schema's "typedef" map.
            if (nodeString.startsWith("$")) {
                String id = nodeString.substring(1);

                if (schema == null || !Map.class.isInstance(schema.get("typedef")) || !((Map) schema.get("typedef")).containsKey(id)) {
                    throw new DocumentParseException("Schema error: Unknown typedef " + id);
                }

                // The reference is recorded at the current depth before its target is checked. So
                // if typedef a is a map holding "$b" as a property and the data is a map, a is
                // stored at depth d and b at d+1. The same name is passed on, so messages name the
                // property and not the typedef.
                ValidationResult.Node ref = new ValidationResult.Node(id, depth, data);
                context.nodes.add(ref);
                validateNode(data, ((Map) schema.get("typedef")).get(id), name, errors);
                return;
            }
        }

        // Taken only when both data and schema are maps; a map checked against any other schema
        // kind falls to the final branch and is reported there.
        if (dataType == ValueType.OBJECT && nodeType == ValueType.OBJECT) {
            // depth counts the enclosing objects and arrays. It is lowered before this branch
            // ends, but a thrown DocumentParseException skips that; validate resets it.
            depth++;
            Map<String, Object> dataMap = ((Map<String, Object>)data);
            Map<String, Object> schemaMap = ((Map<String, Object>)schemaNode);
            Set<String> visitedKeys = new HashSet<String>();
            Map<String, Object> required = new HashMap<String, Object>();
            Map<Object, Object> optional = new HashMap<Object, Object>();
            List<Object> variants = new ArrayList<Object>();

            // The three collections filled here feed the passes below: required, then optional,
            // then variants for any leftover keys.
            // A key "*" gives a variant, a key ending in "?" an optional property (one or more
            // alternatives), any other key a required property.
            forEachEntry(schemaMap, (value, key) -> {
                if ("*".equals(key)) {
                    variants.add(value);
                } else if (key.endsWith("?")) {
                    // Only the last character is stripped, so "id?" becomes "id" and "id??"
                    // becomes "id?".
                    String optionalKey = key.substring(0, key.length() - 1);
                    if (!optional.containsKey(optionalKey)) {
                        optional.put(optionalKey, new ArrayList<Object>());
                    }
                    ((List) optional.get(optionalKey)).add(value);
                } else {
                    required.put(key, value);
                }
            });

            // Required properties
            // The required and optional passes share visitedKeys, and every key they mark is
            // excluded from the extra-key check.
            forEachEntry(required, (value, key) -> {
                visitedKeys.add(key);
                if (!dataMap.containsKey(key)) {
                    addError("Missing property " + key, dataMap, errors);
                } else {
                    // Errors from a required property go straight to the caller's list, unlike
                    // optional ones, which are weighed per alternative.
                    validateNode(dataMap.get(key), value, key, errors);
                }
            });

            // Optional properties
            forEachEntry(optional, (value, key) -> {
                // The clash is found only here, after the whole required pass has already run, and
                // it throws even when the data lacks the key.
                if (required.containsKey(key)) {
                    throw new DocumentParseException("Schema error: Key " + key + " defined both as required and optional");
                } else if (dataMap.containsKey(key)) {
                    // Gathers the errors of every alternative tried, and they reach the caller
                    // only if none matches. For example, with alternatives "@int" and "@string"
                    // and data true, both the int and the string error are reported.
                    ArrayList subErrors = new ArrayList();
                    boolean matched = false;
                    for (Object alternative : (List) value) {
                        // Only errors from this alternative decide whether it matched.
                        int size = subErrors.size();
                        begin();
                        validateNode(dataMap.get(key), alternative, key, subErrors);
                        if (subErrors.size() == size) {
                            rollback();
                            matched = true;
                            break;
                        }
                        commit();
                    }
                    // Marked whether or not an alternative matched, so a failing optional key
                    // reports its alternatives' errors but never an "Extra property" error. An
                    // absent optional key is neither reported nor marked.
                    visitedKeys.add(key);
                    if (!matched) {
                        errors.addAll(subErrors);
                    }
                }
            });

            // Checking all keys are all accounted for
            Set<String> extraKeys = new HashSet<String>(dataMap.keySet());
            // What remains are data keys named by neither a required nor an optional entry of this
            // schema object.
            extraKeys.removeAll(visitedKeys);

            if (!extraKeys.isEmpty()) {
                // The variants' own errors only test for a match and are then discarded, so an
                // unmatched key reports just "Extra property". With no "*" entry, every leftover
                // key is reported.
                ArrayList<String> subErrors = new ArrayList<String>();
                extra: for (String extraKey : extraKeys) {

                    for (Object subSchema : variants) {
                        // Cleared before each variant, so a match is judged on that variant's
                        // errors alone.
                        subErrors.clear();

                        begin();
                        validateNode(dataMap.get(extraKey), subSchema, extraKey, subErrors);

                        if (subErrors.isEmpty()) {
                            rollback();
                            // This is ok. This key's fine.
                            continue extra;
                        } else {
                            commit();
                        }
                    }

                    // Extra property
                    DocumentParser.addError("Extra property " + extraKey, dataMap, errors);
                }
            }
            depth--;
        } else if (dataType == ValueType.ARRAY && nodeType == ValueType.ARRAY) {
            depth++;
            List dataArray = ((List) data);
            List schemaArray = ((List) schemaNode);

            // Empty data matches only an empty schema list and the reverse; when both are empty,
            // the member loop runs zero times and nothing is reported.
            if (dataArray.isEmpty() && !schemaArray.isEmpty()) {
                addError("Array cannot be empty", dataArray, errors);
            } else if (!dataArray.isEmpty() && schemaArray.isEmpty()) {
                addError("Array should be empty", dataArray, errors);
            } else {
                // m counts members so errors name them "index 0", "index 1" and so on; the
                // subErrors list is reused and cleared for each member.
                int m = 0;
                ArrayList subErrors = new ArrayList();

                for (Object dataMember : dataArray) {
                    subErrors.clear();
                    // The first schema entry that adds no errors accepts the member
                    boolean matched = false;
                    // Schema entries are tried in order. Schema ["@int", "@string"] accepts [1,
                    // "a"], but for a member true it reports both the int and the string error.
                    for (Object s : schemaArray) {
                        int errorsBefore = subErrors.size();

                        begin();
                        validateNode(dataMember, s, "index " + m, subErrors);

                        if (subErrors.size() != errorsBefore) {
                            // errors increased
                            commit();
                        } else {
                            rollback();
                            matched = true;
                            break;
                        }
                    }

                    if (!matched) {
                        errors.addAll(subErrors);
                    }
                    m++;
                }
            }

            depth--;
        } else {
            if (nodeType == ValueType.STRING) {
                String nodeString = (String)schemaNode;
                // Built-in type check
                if (nodeString.startsWith("@")) {
                    // Only the four names below are known, and any other "@" name throws.
                    String id = nodeString;
                    switch (id) {
                        case "@int":
                            // Only Integer passes, so a Long value is reported as not an int.
                            if (!(data instanceof Integer)) {
                                addError("Value for " + name + " not an int", data, errors);
                            }
                            break;
                        case "@bool":
                            if (!(data instanceof Boolean)) {
                                addError("Value for " + name + " not a bool", data, errors);
                            }
                            break;
                        case "@string":
                            if (!(data instanceof String)) {
                                addError("Value for " + name + " not a string", data, errors);
                            }
                            break;
                        case "@float":
                            // Float and Double pass but integer types do not: 1.0 passes while 1
                            // fails.
                            if (!(data instanceof Float || data instanceof Double)) {
                                addError("Value for " + name + " not a float", data, errors);
                            }
                            break;
                        default:
                            throw new DocumentParseException("Schema error: Unknown type " + id);
                    }

                    // A built-in type name never falls through to the literal comparison below.
                    return;
                }
            }

            // Basic int, float, string, boolean comparison.
            if ((data instanceof String || data instanceof Integer || data instanceof Long || data instanceof Float || data instanceof Double || data instanceof Boolean || data == null)
                && (data == null || schemaNode == null ? data == null && schemaNode == null: data.equals(schemaNode))) {
                // Valid
            } else {
                // Also reached when one side is a map or list and the other is not, because such
                // data fails the scalar test. A literal must equal the data exactly, so Integer 5
                // against a Long 5 or the string "5" mismatches, and null matches only a null
                // schema node.
                addError("Mismatch between data & definition types", data, errors);
            }
        }
    }

    /**
     * Opens an attempt: nodes recorded from here on belong to it.
     */
    private void begin() {
        // Pushes the current node count; each call must be closed by exactly one commit or
        // rollback, in nested order.
        marks.add(context.nodes.size());
    }

    /**
     * Closes a failed attempt and drops the nodes it recorded.
     */
    private void commit() {
        // Truncating to the pushed count also removes nodes kept by inner attempts that already
        // closed inside this one.
        int mark = marks.remove(marks.size() - 1);
        context.nodes.subList(mark, context.nodes.size()).clear();
    }

    /**
     * Closes a successful attempt and keeps the nodes it recorded.
     */
    private void rollback() {
        // Pops the mark only, leaving the nodes to the enclosing attempt, which may still discard
        // them.
        marks.remove(marks.size() - 1);
    }

    /**
     * One error: its message and the data it is about.
     */
    public static final class ParseError {
        public final String message;
        public final Object data;

        public ParseError(String message, Object data) {
            this.message = message;
            this.data = data;
        }
    }

    /**
     * Callback for forEachEntry; a DocumentParseException it throws is passed on to forEachEntry's
     * caller.
     */
    public interface SchemaVisitor {
        void visit(Object value, String key) throws DocumentParseException;
    }

    /**
     * Numbers, booleans and null all classify as UNKNOWN.
     */
    enum ValueType {
        STRING, OBJECT, ARRAY, UNKNOWN
    }
}
