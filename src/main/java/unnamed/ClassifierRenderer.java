/*
 * Renders a classifier's name through a DeclarationRenderer. A type parameter uses its short name.
 * Any other classifier uses its fully qualified name, split into path segments and rendered as a
 * qualified name. The one shared instance holds no state.
 */
package unnamed;

public final class ClassifierRenderer implements ClassifierNameStyle {
    public static final ClassifierRenderer INSTANCE = new ClassifierRenderer();

    @Override
    public final String render(ClassifierRef classifier, DeclarationRenderer renderer) {
        // Only renderer is checked here; a non-type-parameter classifier is passed on to
        // DescriptorLookup.getFqName.
        RuntimeChecks.checkNotNullParameter(renderer, "renderer");
        if (classifier instanceof TypeParameterRef) {
            SimpleName name = ((TypeParameterRef) classifier).getName();
            RuntimeChecks.checkNotNullExpressionValue(name, "classifier.name");
            return renderer.renderName(name, false);
        }
        QualifiedNameRef fqName = DescriptorLookup.getFqName(classifier);
        RuntimeChecks.checkNotNullExpressionValue(fqName, "getFqName(classifier)");
        return renderer.renderQualifiedName(NameRenderUtils.renderSegments(fqName.pathSegments()));
    }
}
