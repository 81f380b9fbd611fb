/*
 * Wraps a captured state object and an integer kind as a zero-argument function, so that invoke
 * computes one of a dozen unrelated values on demand. invoke routes each kind either to an inline
 * case or to one of three helpers, and each helper switches on the same kind again. Each branch
 * casts state to a different type. A state that does not match its kind therefore fails with
 * ClassCastException only when the value is requested, not when the object is built. Both fields
 * are final, so repeated invocations read the same inputs, but nothing is cached between calls.
 */
package unnamed;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DeferredComputation extends Lambda implements NullaryFunction {
	/**
	 * Kinds 0, 1, 6, 9 and any unlisted kind reach computeList from invoke; kinds 2 and 3 reach
	 * collectDescriptors, and kinds 4 and 5 reach collectNames.
	 */
	public final int kind;
	public final Object state;

	public DeferredComputation(Object state, int kind) {
		super(0);
		this.kind = kind;
		this.state = state;
	}

	/**
	 * Kind 2 maps the holder's scope contents through mapDescriptors; every other kind treats
	 * state as a ClassDataOwner and lists short class names.
	 */
	public final Collection collectDescriptors() {
		Object state = this.state;
		switch (this.kind) {
			case 2:
				DescriptorScopeHolder holder = (DescriptorScopeHolder) state;
				return holder.mapDescriptors(Intrinsics.D(holder.scope, null, 3));
			default:
				Map descriptors = ((ClassDataOwner) state).classDataFinder.classIdToProto;
				Iterable descriptorIterable = (Collection) descriptors.keySet();
				Collection<ClassIdentifier> filtered = new ArrayList<>();
				for (Object element : descriptorIterable) {
					ClassIdentifier classId = (ClassIdentifier) element;
					// Keeps only ids whose relative name has the root as its parent, and drops ids
					// listed in SkippedClasses; for example a relative name "A" passes, while
					// "A.B" fails because its parent "A" is not the root.
					if (classId.relativeName.parent().isRoot() && !SkippedClasses.ids.contains(classId)) {
						filtered.add(classId);
					}
				}
				// Presized from the filtered list; the result holds short names in the iteration
				// order of the classIdToProto key set.
				ArrayList collected = new ArrayList<>(CollectionUtils.sizeOrDefault(filtered));
				Iterator filteredIterator = filtered.iterator();
				while (filteredIterator.hasNext()) {
					ClassIdentifier descriptor = (ClassIdentifier) filteredIterator.next();
					collected.add(descriptor.shortName());
				}
				return collected;
		}
	}

	/**
	 * Kind 4 gathers member names of a deserialized class; other kinds return the union of a
	 * scope's names, or null when the scope has no extra names.
	 */
	public final Set collectNames() {
		Set result = null;
		Object state = this.state;
		switch (this.kind) {
			case 4:
				DescriptorHolder holder = (DescriptorHolder) state;
				// Throws NullPointerException if the holder is null, before any descriptor is
				// touched.
				holder.getClass();
				Set names = new HashSet<>();
				// First pass: names of functions and properties visible in every supertype's
				// member scope; other declaration kinds are skipped.
				Iterator supertypeIterator = ((DeserializedClass) holder.descriptor).typeConstructor.getSupertypes().iterator();
				while (supertypeIterator.hasNext()) {
					TypeRef supertype = (TypeRef) supertypeIterator.next();
					for (Declaration declaration : (Collection<Declaration>) Intrinsics.D(supertype.memberScope(), null, 3)) {
						if (declaration instanceof SimpleFunctionDeclaration || declaration instanceof PropertyDeclaration) {
							names.add(declaration.getName());
						}
					}
				}
				Iterable functionList = ((DeserializedClass) holder.descriptor).classProto.functionList;
				Intrinsics.i(functionList, "classProto.functionList");
				DeserializedClass functionOwner = (DeserializedClass) holder.descriptor;
				// Second and third passes add the class's own function and property names,
				// resolved from their proto name indices through the class context's name table.
				for (FunctionProto function : (Iterable<FunctionProto>) functionList) {
					names.add(RxPlugins.resolveName((NameTable) functionOwner.context.nameResolver, function.nameIndex));
				}
				Iterable propertyList = ((DeserializedClass) holder.descriptor).classProto.propertyList;
				Intrinsics.i(propertyList, "classProto.propertyList");
				DeserializedClass propertyOwner = (DeserializedClass) holder.descriptor;
				for (PropertyProto property : (Iterable<PropertyProto>) propertyList) {
					names.add(RxPlugins.resolveName((NameTable) propertyOwner.context.nameResolver, property.nameIndex));
				}
				return SetUtils.plus(names, names);
			default:
				ScopeNames scope = (ScopeNames) state;
				Set extraNames = scope.extraNames();
				// A null extraNames short-circuits to a null result instead of an empty set, so
				// callers must handle null.
				if (extraNames != null) {
					result = SetUtils.plus(SetUtils.plus(scope.knownNames(), (Iterable) scope.members.byName.keySet()), (Iterable) extraNames);
				}

				return result;
		}
	}

	// Each kind computes a different value from the captured state.
	@Override
	public final Object invoke() {
		Object state = this.state;
		switch (this.kind) {
			case 0:
				return computeList();
			case 1:
				return computeList();
			case 2:
				return collectDescriptors();
			case 3:
				return collectDescriptors();
			case 4:
				return collectNames();
			case 5:
				return collectNames();
			case 6:
				return computeList();
			case 7:
				return new SnapshotView(((ValueSource) state).snapshot());
			case 8:
				return RxPlugins.expand((SourceNode) ((NodeHolder) state).node);
			case 9:
				return computeList();
			case 11:
				return state;
			// Kind 11 hands back the state itself, while kind 10 and any other unlisted kind fall
			// into computeList's default certificate branch.
			default:
				return computeList();
		}
	}

	/**
	 * Kind 0 builds the containing class's inherited overrides plus its declared functions; 1
	 * builds enum helper methods; 6 loads annotations; 9 runs a lazy initializer; any other kind
	 * copies peer certificates.
	 */
	public final List computeList() {
		Object state = this.state;
		switch (this.kind) {
			case 0:
				ContainingClassScope holder = (ContainingClassScope) state;
				List defaultConstructors = holder.declaredFunctions();
				ArrayList supers = new ArrayList<>(3);
				Collection superDescriptors = holder.containingClass.getTypeConstructor().getSupertypes();
				Intrinsics.i(superDescriptors, "containingClass.typeConstructor.supertypes");
				Iterable supertypes = (Iterable) superDescriptors;
				ArrayList memberDescriptors = new ArrayList<>();
				for (TypeRef supertype : (Iterable<TypeRef>) supertypes) {
					// Flattens every supertype's member scope into one list before filtering, so
					// duplicates across supertypes are kept and grouped below.
					IterableUtils.addAll((Iterable) Intrinsics.D(supertype.memberScope(), null, 3), memberDescriptors);
				}

				ArrayList callables = new ArrayList<>();
				for (Object element : memberDescriptors) {
					if (element instanceof CallableMember) {
						callables.add(element);
					}
				}

				// LinkedHashMap keeps names in first-seen order, which fixes the order in which
				// overrides are generated.
				Map byName = new LinkedHashMap<>();
				for (Object element : callables) {
					Identifier name = ((NamedDeclaration) (CallableMember) element).getName();
					Object group = byName.get(name);
					if (group == null) {
						group = new ArrayList<>();
						byName.put(name, group);
					}
					((List) group).add(element);
				}

				Iterator entryIterator = byName.entrySet().iterator();

				while (entryIterator.hasNext()) {
					Map.Entry entry = (Map.Entry) entryIterator.next();
					Identifier name1 = (Identifier) entry.getKey();
					Iterable descriptors = (List) entry.getValue();
					Map byKind = new LinkedHashMap<>();
					for (Object element : descriptors) {
						// Splits each same-name group by whether the member is a FunctionMember;
						// true keys functions and false keys the other callables.
						Boolean isFunction = (CallableMember) element instanceof FunctionMember;
						Object group = byKind.get(isFunction);
						if (group == null) {
							group = new ArrayList<>();
							byKind.put(isFunction, group);
						}
						((List) group).add(element);
					}

					Iterator methodsWithSameName = byKind.entrySet().iterator();

					while (methodsWithSameName.hasNext()) {
						Map.Entry entry2 = (Map.Entry) methodsWithSameName.next();
						boolean isFirst = (Boolean) entry2.getKey();
						List descriptors2 = (List) entry2.getValue();
						OverrideResolver resolver = OverrideResolver.instance;

						Collection overridden;
						// For function groups, the declared functions with the same name are the
						// candidates passed as overridden; other groups pass NoElements. For
						// example, for "foo" with two inherited functions and one property, the
						// functions are checked against declared functions named "foo" and the
						// property against nothing.
						if (isFirst) {
							ArrayList matching = new ArrayList<>();
							overridden = matching;
							Iterator functionIterator = defaultConstructors.iterator();

							while (functionIterator.hasNext()) {
								Object element = functionIterator.next();
								if (Intrinsics.d(((NamedDeclaration) (FunctionMember) element).getName(), name1)) {
									matching.add(element);
								}
							}
						} else {
							overridden = NoElements.instance;
						}

						// The resolver reports what it generates through the OverrideCollector,
						// which is built with the supers list, so results come back through that
						// list rather than a return value.
						resolver.generateOverrides(name1, descriptors2, overridden, holder.containingClass, new OverrideCollector(supers, holder));
					}
				}

				// Generated members come first, after compaction, followed by the declared
				// functions.
				return ListUtils.plus(ListCompactor.compact(supers), defaultConstructors);
			case 1:
				return Intrinsics.Y(new SimpleFunctionDeclaration[] { Conversions.createValuesMethod(((EnumScope) state).containingClass), Conversions.createValueOfMethod(((EnumScope) state).containingClass) });
			case 6:
				AnnotatedProtoOwner owner = (AnnotatedProtoOwner) state;
				ComponentContext context = owner.context;
				AnnotationLoader loader = ((Components) context.components).annotationLoader;
				NameTable nameResolver = (NameTable) context.nameResolver;
				return ListUtils.toList(loader.loadAnnotations(owner.proto, nameResolver));
			case 9:
				NullaryFunction initializer = ((LazyListHolder) state).initializer;
				// A null initializer yields null; otherwise the initializer runs again on every
				// call.
				return initializer != null ? (List) initializer.invoke() : null;
			default:
				CertificateSource certificateSource = ((SecureConnection) state).certificateSource;
				Intrinsics.h(certificateSource);
				Iterable peerCertificates = certificateSource.certificates();
				ArrayList certificates = new ArrayList<>(CollectionUtils.sizeOrDefault(peerCertificates));
				// Each peer certificate is cast to X509Certificate, so any other certificate type
				// throws ClassCastException.
				for (Certificate certificate : (Iterable<Certificate>) peerCertificates) {
					certificates.add((X509Certificate) certificate);
				}
				return certificates;
		}
	}
}
