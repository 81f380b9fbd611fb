/*
 * Fills a MetadataHeaderBuilder from annotation arguments, and kind picks which set of argument
 * names is recognized. Kind 0 reads the scalar keys k, mv, xs, xi and pn and the arrays d1 and d2.
 * Other kinds read version and multifileClassName and the arrays data, filePartClassNames and
 * strings. The constant, enum, nested-annotation and end callbacks do nothing for either kind.
 */
package unnamed;

public final class KotlinMetadataVisitor implements ArgumentVisitor {
	public final MetadataHeaderBuilder metadata;
	public int kind;

	public KotlinMetadataVisitor(MetadataHeaderBuilder metadata, int kind) {
		this.kind = kind;
		this.metadata = metadata;
	}

	public KotlinMetadataVisitor(MetadataHeaderBuilder metadata, int kind, int ignored) {
		// Normalizes kind so that 1 stays 1 and any other value becomes 0; the third argument is
		// never read.
		this(metadata, kind != 1 ? 0 : 1);
	}


	@Override
	public void visitConstant(Identifier name, LiteralValue value) {
		switch (this.kind) {
			case 0:
				break;
			case 1:
				break;
		}

	}

	@Override
	public void visitEnumEntry(Identifier name, ClassIdentifier enumClassId, Identifier enumEntryName) {
		switch (this.kind) {
			case 0:
				break;
			case 1:
				break;
		}
	}

	@Override
	public void visitEnd() {
		switch (this.kind) {
			case 0:
				break;
			case 1:
				break;
		}
	}

	@Override
	public ArgumentVisitor visitAnnotationOf(ClassIdentifier annotationClassId, Identifier name) {
		switch (this.kind) {
			case 0:
				break;
			case 1:
		}

		return null;
	}

	@Override
	public ArrayVisitor visitAnnotation(Identifier name) {
		switch (this.kind) {
			case 0:
				String key = name.asString();
				// Chooses the array visitor by name, with d1 as mode 0 and d2 as mode 1; any other
				// array name gets null.
				return "d1".equals(key) ? new ClassHeaderArrayVisitor(this, 0) : ("d2".equals(key) ? new ClassHeaderArrayVisitor(this, 1) : null);
			default:
				String arrayName = name.asString();
				if (!"data".equals(arrayName) && !"filePartClassNames".equals(arrayName)) {
					return "strings".equals(arrayName) ? new PackageArrayVisitor(this, 1) : null;
				}

				// data and filePartClassNames share mode 0 of PackageArrayVisitor, while strings
				// uses mode 1.
				return new PackageArrayVisitor(this, 0);
		}
	}

	@Override
	public void visitValue(Object value, Identifier name) {
		switch (this.kind) {
			case 0:
				String key = name.asString();
				if ("k".equals(key)) {
					// A value of an unexpected type is ignored and the builder keeps its earlier
					// value.
					if (value instanceof Integer) {
						this.metadata.headerKind = HeaderKind.getById((Integer) value);
					}
				} else if ("mv".equals(key)) {
					if (value instanceof int[]) {
						this.metadata.metadataVersion = (int[]) value;
					}
				} else if ("xs".equals(key)) {
					if (value instanceof String) {
						this.metadata.extraString = (String) value;
					}
				} else if ("xi".equals(key)) {
					if (value instanceof Integer) {
						this.metadata.extraInt = (Integer) value;
					}
				} else if ("pn".equals(key) && value instanceof String) {
					String packageName = (String) value;
					this.metadata.getClass();
				}
				break;
			default:
				key = name.asString();
				if ("version".equals(key)) {
					if (value instanceof int[]) {
						this.metadata.metadataVersion = (int[]) value;
					}
				} else if ("multifileClassName".equals(key)) {
					// Unlike the other keys, a non-String multifileClassName clears extraString to
					// null rather than leaving it unchanged.
					this.metadata.extraString = value instanceof String ? (String) value : null;
				}
				break;
		}

	}
}
