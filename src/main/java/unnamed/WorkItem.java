package unnamed;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.koin.core.parameter.ParametersHolder;

import se.synenia.domain.model.PurchaseValidationParams;

/**
 * Merged function object: {@code $arity} selects which body runs, {@code p0} and {@code p1} are its captured values.
 */
public final class WorkItem extends Lambda implements Function0 {
    /**
     * Selects the body to run. invoke handles 0 to 26 except 11, and any other value, 11 included,
     * runs the purchase-validation request.
     */
    public final int $arity;
    public final Object p0;
    public final Object p1;

    public WorkItem(int arity, Object p0, Object p1) {
        super(0);
        this.$arity = arity;
        this.p0 = p0;
        this.p1 = p1;
    }

    /**
     * Builds one device API call from p1. Every request uses id 0 and passes false to execute.
     */
    public final ApiResult callDeviceApi() {
        Integer id = 0;

        switch ($arity) {
            case 24: {
                final ApiClient client = ((DeviceRepository) p0).apiClient;

                // A null list throws here before any request is built.
                KotlinSupport.checkNotNullParameter((List) p1, "titleIds");

                HashMap list = new HashMap();

                list.put("title_ids", (List) p1);

                ApiRequest browserRegistration = new ApiRequest(list, "Device.registerSilentPush", id);

                ApiResult descriptor = client.execute(browserRegistration, false);

                return descriptor;
            }
            case 25: {
                final ApiClient client = ((DeviceRepository) p0).apiClient;

                KotlinSupport.checkNotNullParameter((Map) p1, "deviceInfo");

                HashMap map = new HashMap();

                map.put("data", (Map) p1);

                ApiRequest bundle = new ApiRequest(map, "Device.supportCode", id);
                ApiResult descriptor2 = client.execute(bundle, false);

                return descriptor2;
            }
            case 26: {
                final ApiClient client = ((DeviceRepository) p0).apiClient;
                final String firebaseInstanceId = (String) p1;
                final String appVersionName = ((DeviceRepository) p0).appInfo.appVersionName();

                KotlinSupport.checkNotNullParameter(firebaseInstanceId, "firebaseInstanceId");
                KotlinSupport.checkNotNullParameter(appVersionName, "appVersionName");

                HashMap list2 = new HashMap();

                list2.put("device_os", "android");
                String release = Build.VERSION.RELEASE;

                KotlinSupport.checkNotNullExpressionValue(release, "RELEASE");

                // Reports the OS, its release, the app version and the FCM registration id.
                list2.put("system_version", release); list2.put("app_version", appVersionName); list2.put("push_provider", "fcm"); list2.put("push_reg_id", firebaseInstanceId);

                ApiRequest reportRequest = new ApiRequest(list2, "Device.report", id);
                ApiResult device = client.execute(reportRequest, false);

                return device;
            }
            default: {
                final ApiClient client = ((DeviceRepository) p0).apiClient;
                PurchaseValidationParams params = (PurchaseValidationParams) p1;
                String packageName = params.getPackageName();
                List productIds = params.getProductIds();
                String purchaseToken = params.getPurchaseToken();
                String resourceId = params.getResourceId();

                // resourceId is not checked, because it is optional and is only sent when present.
                KotlinSupport.checkNotNullParameter(packageName, "packageName");
                KotlinSupport.checkNotNullParameter(productIds, "productIds");
                KotlinSupport.checkNotNullParameter(purchaseToken, "purchaseToken");

                HashMap map = new HashMap();

                map.put("package_name", packageName);

                // Only the first product id is sent. An empty list leaves product_name out.
                if (!productIds.isEmpty()) {
                    map.put("product_name", productIds.get(0));
                }

                if (resourceId != null) {
                    map.put("resource_id", resourceId);
                }

                map.put("payload", purchaseToken);

                return client.execute(new ApiRequest(map, "Device.purchase", id), false);
            }
        }
    }

    /**
     * Used by arities 9 and 13. Any arity other than 9 resolves a built-in class by its qualified
     * name.
     */
    public final SimpleTypeRef defaultType() {
        switch ($arity) {
            case 9: {
                BuiltInsCustomizer built = (BuiltInsCustomizer) p0;
                ModuleDecl module = built.owner().module;

                // Looks up the built-in interface class id, falling back to a provider built from
                // p1 and the same module.
                return Exceptions.findClass(module, BuiltInClassFactory.interfaceClassId,
                        new FallbackClassProvider((ComponentFactory) p1, built.owner().module))
                        .defaultType();
            }
            default: {
                SimpleTypeRef superTypes1 = ((ResolverContext) p0).module()
                        .builtIns().classByFqName(((FqNameHolder) p1).fqName)
                        .defaultType();

                KotlinSupport.checkNotNullExpressionValue(superTypes1, "c.module.builtIns.getBui…qName(fqName).defaultType");

                return superTypes1;
            }
        }
    }

    @Override
    public final Object invoke() {
        switch ($arity) {
            case 0: {
                Context applicationContext = (Context) p0;

                KotlinSupport.checkNotNullExpressionValue(applicationContext, "applicationContext");

                String name = ((PreferencesFileSpec) p1).name;

                KotlinSupport.checkNotNullParameter(name, "name");

                // name becomes name + ".preferences_pb" and then sits under "datastore/". For
                // example "settings" becomes filesDir/datastore/settings.preferences_pb.
                String fileName = KotlinSupport.prefixed(".preferences_pb", name);

                KotlinSupport.checkNotNullParameter(fileName, "fileName");

                // The directory comes from the application context rather than the passed one, so
                // every caller gets the same directory.
                File filesDir = applicationContext.getApplicationContext().getFilesDir();

                return new File(filesDir, KotlinSupport.prefixed(fileName, "datastore/"));
            }
            case 1: {
                return ((ParametersHolder) p0).add((ParameterValue) p1);
            }
            case 2: {
                ((ListenerOwner) p0).listeners.remove((Listener) p1);

                return Unit.INSTANCE;
            }
            case 3: {
                Classifier it = ((KotlinTypeRef) p0).typeConstructor().declaration();

                if (!(it instanceof ClassDecl)) {
                    throw new ReflectionError("Supertype not a class: " + it);
                }

                Class superJClass = JavaClassMapper.toJavaClass((ClassDecl) it);

                if (superJClass == null) {
                    throw new ReflectionError("Unsupported superclass of " + ((SupertypeHolder) p1).owner + ": " + it);
                }

                // The direct superclass is checked first, and interfaces only after that.
                // getGenericInterfaces lists entries in the same order as getInterfaces, so the
                // found index picks the matching generic form.
                if (KotlinSupport.areEqual(((SupertypeHolder) p1).owner.data.jClass.getSuperclass(), superJClass)) {
                    Type genericSuperclass = ((SupertypeHolder) p1).owner.data.jClass.getGenericSuperclass();

                    KotlinSupport.checkNotNullExpressionValue(genericSuperclass, "jClass.genericSuperclass");

                    return genericSuperclass;
                } else {
                    Class[] interfaces = ((SupertypeHolder) p1).owner.data.jClass.getInterfaces();
                    KotlinSupport.checkNotNullExpressionValue(interfaces, "jClass.interfaces");

                    int superInterfaceIndex = ArrayUtils2.indexOf(superJClass, interfaces);

                    if (superInterfaceIndex >= 0) {

                        Type genericInterface = ((SupertypeHolder) p1).owner.data.jClass.getGenericInterfaces()[superInterfaceIndex];

                        KotlinSupport.checkNotNullExpressionValue(genericInterface, "jClass.genericInterfaces[index]");

                        return genericInterface;
                    } else {
                        // The supertype is neither the Java superclass nor a directly implemented
                        // interface.
                        throw new ReflectionError("No superclass of " + ((SupertypeHolder) p1).owner + " in Java reflection for " + it);
                    }
                }
            }
            case 4: {
                FunctionSpec ctx = (FunctionSpec) p0;
                DeclarationContainer owner = ctx.container;
                String name = (String) p1;

                KotlinSupport.checkNotNullParameter(name, "name");

                String signature = ctx.signature;

                KotlinSupport.checkNotNullParameter(signature, "signature");

                // "<init>" is the JVM name for constructors, so that name looks among constructors
                // rather than named functions.
                Iterable functions = (Iterable) (KotlinSupport.areEqual(name, "<init>") ?
                        ListUtils.toList((Iterable) owner.constructorDescriptors()) :
                        owner.functionsNamed(SimpleName.of(name)));

                List functionsWhichMatch = new ArrayList();

                for (Object element : functions) {
                    if (KotlinSupport.areEqual(JvmSignatures.mapSignature((FunctionDecl) element).asString(), signature)) {
                        functionsWhichMatch.add(element);
                    }
                }

                // Exactly one function must match the JVM signature. No match or an ambiguous
                // match throws, and the message lists every candidate.
                if (functionsWhichMatch.size() == 1) {
                    return (FunctionDecl) ListUtils.single(functionsWhichMatch);
                } else {
                    String allMembers = ListUtils.joinToString(functions, "\n", null, null, DescriptorRendering.RENDER_FUNCTION, 30);

                    // An empty rendering reads " no members found". Otherwise the members follow
                    // on new lines.
                    String foundOrNoMembers = allMembers.length() == 0 ? " no members found" : "\n".concat(allMembers);

                    throw new ReflectionError(StringUtils.startBuilder("Function '", name, "' (JVM signature: ", signature, ") not resolved in ").append(owner).append(':').append(foundOrNoMembers).toString());
                }
            }
            case 5:
                return listValue();
            case 6: {
                // Renders the annotation as "@" plus the canonical class name, with the arguments
                // in parentheses separated by ", ". An empty map still gives "()".
                final StringBuilder stringBuilder = new StringBuilder();

                stringBuilder.append('@');
                stringBuilder.append(((Class) p0).getCanonicalName());
                Map arguments = (Map) p1;
                AnnotationArgRenderer renderer = AnnotationArgRenderer.INSTANCE;

                ListUtils.joinTo((Iterable) arguments.entrySet(), stringBuilder, ", ", "(", ")", renderer, 48);

                String s = stringBuilder.toString();
                KotlinSupport.checkNotNullExpressionValue(s, "StringBuilder().apply(builderAction).toString()");
                return s;
            }
            case 7: {
                BuiltInClassFactory factory = (BuiltInClassFactory) p0;
                ModuleDecl module = factory.module;

                DeclarationRef container = (DeclarationRef) factory.containerFactory.invoke(module);
                List supertypes = KotlinSupport.listOf(module.builtIns().rootType());
                ComponentFactory storage = (ComponentFactory) p1;

                // A synthetic abstract interface whose single supertype is the built-ins root
                // type.
                SyntheticClass syntheticClass = new SyntheticClass(container, BuiltInClassFactory.interfaceName, Modality.ABSTRACT, ClassKind.INTERFACE, supertypes, storage);

                // The scope needs the class itself, so it can only be set after construction.
                syntheticClass.initializeScope(new SyntheticMemberScope(storage, syntheticClass), EmptySet.INSTANCE, null);

                return syntheticClass;
            }
            case 8: {
                BuiltIns builtIns = (PlatformBuiltIns) p0;
                BuiltInsModule builtInsModule = builtIns.builtInsModule();

                KotlinSupport.checkNotNullExpressionValue(builtInsModule, "builtInsModule");

                BuiltInsCustomizer wtt = new BuiltInsCustomizer(builtInsModule, (ComponentFactory) p1, new DeferredLambda(builtIns, 19));

                return wtt;
            }
            case 9:
                return defaultType();
            case 10: {
                LazyClassDescriptor descriptor = (LazyClassDescriptor) p0;
                ClassDecl classDecl = (ClassDecl) p1;
                ResolverContext context = descriptor.context;
                ResolverComponents components = (ResolverComponents) context.components;

                // the copy leaves out the resolver cache and the synthetic parts
                ResolverComponents builtIns = new ResolverComponents(components.storage,
                        components.classFinder,
                        components.binaryClassFinder,
                        components.deserializedComponents,
                        components.signaturePropagator,
                        components.errorReporter,
                        components.initializerEvaluator,
                        components.samResolver,
                        components.sourceElementFactory,
                        components.moduleClassResolver,
                        components.packagePartProvider,
                        components.supertypeLoopChecker,
                        components.lookupTracker,
                        components.module,
                        components.reflectionTypes,
                        components.annotationQualifierResolver,
                        components.signatureEnhancer,
                        components.classesTracker,
                        components.settings,
                        components.typeChecker,
                        components.enhancementState,
                        components.moduleResolver);

                // The child reuses the original type-parameter resolver and lazy qualifiers with
                // the copied components.
                ResolverContext tpr = new ResolverContext(builtIns, (TypeParamResolver) context.typeParameterResolver, (LazyHolder) context.lazyQualifiers);

                DeclarationRef beacon = descriptor.containingDeclaration();

                KotlinSupport.checkNotNullExpressionValue(beacon, "containingDeclaration");

                LazyClassDescriptor child = new LazyClassDescriptor(tpr,
                        beacon,
                        descriptor.javaClass,
                        classDecl);

                return child;
            }
            case 12: {
                TypeAliasConstructor aliasConstructor = (TypeAliasConstructor) p0;
                ComponentFactory storage = aliasConstructor.storage;
                TypeAliasDecl typeAlias = aliasConstructor.typeAlias;

                ClassConstructorDecl unsubstitutedUnderlyingParameters = (ClassConstructorDecl) p1;
                AnnotationSet annotSet = ((AnnotatedDecl) unsubstitutedUnderlyingParameters).getAnnotations();
                FunctionDeclImpl underlyingFunction = (FunctionDeclImpl) unsubstitutedUnderlyingParameters;
                MemberKind kind = underlyingFunction.kind();
                KotlinSupport.checkNotNullExpressionValue(kind, "underlyingConstructorDescriptor.kind");
                SourceElement z = typeAlias.source();
                KotlinSupport.checkNotNullExpressionValue(z, "typeAliasDescriptor.source");

                FunctionDeclImpl result = new TypeAliasConstructor(storage,
                        typeAlias,
                        unsubstitutedUnderlyingParameters,
                        aliasConstructor,
                        annotSet,
                        kind,
                        z);

                // An alias with no class descriptor yields no substitutor, and the method returns
                // null instead of a constructor.
                Substitutor substitutor;
                if (typeAlias.classDescriptor() == null) {
                    substitutor = null;
                } else {
                    substitutor = Substitutor.create(typeAlias.expandedType());
                }

                Object constructor = null;

                if (substitutor != null) {
                    AbstractReceiverParam dispatchReceiver = null;
                    ReceiverParam underlyingReceiver = underlyingFunction.dispatchReceiver;

                    // A dispatch receiver is substituted only if the underlying constructor has
                    // one.
                    if (underlyingReceiver != null) {
                        dispatchReceiver = ((AbstractReceiverParam) underlyingReceiver).substitute(substitutor);
                    }

                    List typeParameters = typeAlias.declaredTypeParameters();
                    List valueParameters = aliasConstructor.valueParameters();
                    KotlinTypeRef returnType = aliasConstructor.returnType;
                    // Throws if the alias constructor has no return type yet.
                    KotlinSupport.checkNotNull(returnType);

                    result.initialize(null,
                            dispatchReceiver,
                            typeParameters,
                            valueParameters,
                            returnType,
                            Modality.FINAL,
                            typeAlias.visibility);

                    constructor = result;
                }

                return constructor;
            }
            case 13:
                return defaultType();
            case 14:
                return AnnotationResolver.resolveAnnotations((ResolverContext) p0, ((AnnotationOwner) p1).getAnnotations());
            case 15:
                return AnnotationResolver.resolveAnnotations((ResolverContext) p0, (AnnotationSet) p1);
            case 16: {
                LazyTypeParameter classMapper = new LazyTypeParameter(((TypeParameterScope) p0).context, (JavaTypeParameter) p1);
                return classMapper;
            }
            case 17:
                return listValue();
            case 18: {
                final ClassFinder classFinder = ((ResolverComponents) ((ResolverContext) p0).components).classFinder;
                QualifiedName packageFqName = ((LazyPackageScope) p1).javaPackage.fqName;

                // getClass here only forces a null check on classFinder. No class names are looked
                // up.
                classFinder.getClass();
                KotlinSupport.checkNotNullParameter(packageFqName, "packageFqName");

                // no class names of the package are known in advance
                return null;
            }
            case 19:
                return listValue();
            case 20:
                return listValue();
            case 21:
                return listValue();
            case 22: {
                TypeRefiner refiner = (TypeRefiner) p0;

                // The lazy computation is invoked on every call. The refiner is only null-checked,
                // and the type comes back unchanged.
                KotlinTypeRef receiver$0 = (KotlinTypeRef) ((LazyTypeHolder) p1).computation.invoke();

                ((DefaultTypeRefiner) refiner).getClass();

                KotlinSupport.checkNotNullParameter(receiver$0, "type");

                return receiver$0;
            }
            case 23:
                return listValue();
            case 24:
                return callDeviceApi();
            case 25:
                return callDeviceApi();
            case 26:
                return callDeviceApi();
            default:
                return callDeviceApi();
        }
    }

    /**
     * Serves arities 5, 17, 19, 20, 21 and 23. result starts as the shared empty list and is
     * returned when there is nothing to add.
     */
    public final List listValue() {
        List result = ExtraBeanTypes.EMPTY;

        switch ($arity) {
            case 5: {
                List arguments = ((ReflectedType) p0).type.arguments();

                // No type arguments returns the shared empty list.
                if (!arguments.isEmpty()) {
                    LazyHolder compute = KotlinSupport.lazy(LazyMode.PUBLICATION, new DeferredLambda(this, 14));
                    List destination = new ArrayList(CollectionSizes.sizeHint(arguments));
                    int i = 0;

                    for (Object item : arguments) {
                        int index = i + 1;

                        // A negative counter means the index overflowed int.
                        if (i < 0) {
                            KotlinSupport.throwIndexOverflow();

                            throw null;
                        }

                        TypeArgument source = (TypeArgument) item;

                        TypeProjectionValue it;

                        if (source.isStarProjection()) {
                            it = TypeProjectionValue.STAR;
                        } else {
                            KotlinTypeRef type = source.getType();

                            KotlinSupport.checkNotNullExpressionValue(type, "typeProjection.type");

                            // A type provider for argument i is attached only when p1 is non-null.
                            ReflectedType argumentType = new ReflectedType(type, (Function0) p1 == null ? null : new ArgumentTypeProvider(i, this, compute));

                            switch (source.projectionKind()) {
                                case INVARIANT:
                                    it = new TypeProjectionValue(ProjectionVariance.INVARIANT, argumentType);
                                    break;
                                case IN_VARIANCE:
                                    it = new TypeProjectionValue(ProjectionVariance.IN, argumentType);
                                    break;
                                case OUT_VARIANCE:
                                    it = new TypeProjectionValue(ProjectionVariance.OUT, argumentType);
                                    break;
                                default:
                                    // Any projection kind not listed here fails instead of
                                    // producing a projection.
                                    throw new UnmatchedBranchException(12, 0);
                            }
                        }

                        destination.add(it);

                        i = index;
                    }

                    result = destination;
                }

                return result;
            }
            case 17: {
                ClassMemberScope scope = (ClassMemberScope) p0;
                Constructor[] declaredConstructors = ((ReflectedJavaClass) scope.javaClass).klass.getDeclaredConstructors();

                KotlinSupport.checkNotNullExpressionValue(declaredConstructors, "klass.declaredConstructors");

                Collection constructors = Sequences.toList(Sequences.map(new FilteredSequence(ArrayUtils2.asSequence(declaredConstructors), false, ConstructorFilter.INSTANCE), ConstructorMapper.INSTANCE));
                ArrayList functions = new ArrayList(constructors.size());
                List constructorsToEnhance = functions;
                Iterator replacementOverridesMemberResult = constructors.iterator();
                ResolverContext context;
                ClassDecl owner;

                while (true) {
                    boolean hasNext = replacementOverridesMemberResult.hasNext();
                    context = scope.context;
                    owner = scope.owner;

                    if (!hasNext) {
                        break;
                    }

                    ReflectedConstructor constructor = (ReflectedConstructor) replacementOverridesMemberResult.next();
                    JavaConstructorDecl nc = JavaConstructorDecl.create(
                            owner,
                            EventNameMapper.resolveAnnotations(context, constructor),
                            false,
                            ((RuntimeSourceFactory) ((ResolverComponents) context.components).sourceElementFactory).source(constructor));

                    // The class's type-parameter count is passed as the offset for the
                    // constructor's own type parameters.
                    int typeParameterOffset = owner.declaredTypeParameters().size();
                    LazyHolder lazyQualifiers = (LazyHolder) context.lazyQualifiers;
                    ResolverComponents components = (ResolverComponents) context.components;
                    MethodTypeParameterResolver typeParameterResolver = new MethodTypeParameterResolver(context, nc, constructor, typeParameterOffset);
                    ResolverContext constructorContext = new ResolverContext(components, typeParameterResolver, lazyQualifiers);

                    Constructor member = constructor.member;
                    Type[] genericParameterTypes = member.getGenericParameterTypes();

                    KotlinSupport.checkNotNullExpressionValue(genericParameterTypes, "types");

                    List valueParameters;

                    // A constructor with no parameters reuses the shared empty list instead of
                    // allocating one.
                    if (genericParameterTypes.length == 0) {
                        valueParameters = result;
                    } else {
                        Class declaringClass = member.getDeclaringClass();

                        // an inner class constructor takes the outer instance first
                        if (declaringClass.getDeclaringClass() != null
                                && !Modifier.isStatic(declaringClass.getModifiers())) {
                            // An inner (non-static nested) class constructor lists the outer
                            // instance as its first parameter, so that type is dropped; for
                            // example three generic types become two.
                            genericParameterTypes = (Type[]) ArrayUtils2.copyRange(1, genericParameterTypes.length,
                                    genericParameterTypes);
                        }

                        Annotation[][] parameterAnnotations = member.getParameterAnnotations();

                        // Fewer annotation arrays than parameter types cannot be paired up, so the
                        // member is rejected.
                        if (parameterAnnotations.length < genericParameterTypes.length) {
                            throw new IllegalStateException(KotlinSupport.prefixed(member, "Illegal generic signature: "));
                        }

                        // Extra annotation arrays are dropped from the front so both arrays line
                        // up from the end; for example four annotation arrays and three types keep
                        // the last three arrays.
                        if (parameterAnnotations.length > genericParameterTypes.length) {
                            parameterAnnotations = (Annotation[][]) ArrayUtils2.copyRange(parameterAnnotations.length
                                    - genericParameterTypes.length, parameterAnnotations.length,
                                    parameterAnnotations);
                        }

                        valueParameters = constructor.valueParameters(genericParameterTypes, parameterAnnotations, member.isVarArgs());
                    }

                    ResolvedParameters nullableSignature = LazyScopeSupport.resolveValueParameters(constructorContext, nc, valueParameters);
                    List typeParameters = owner.declaredTypeParameters();

                    KotlinSupport.checkNotNullExpressionValue(typeParameters, "classDescriptor.declaredTypeParameters");

                    ArrayList explicitTypeParameters = constructor.getTypeParameters();
                    ArrayList methodTypeParameters = new ArrayList(CollectionSizes.sizeHint(explicitTypeParameters));

                    for (ReflectedTypeVariable methodTypeParameter : (ArrayList<ReflectedTypeVariable>) explicitTypeParameters) {
                        TypeParamDecl resolved = ((TypeParamResolver) constructorContext.typeParameterResolver).resolveTypeParameter(methodTypeParameter);

                        KotlinSupport.checkNotNull(resolved);

                        methodTypeParameters.add(resolved);
                    }

                    // The constructor's own type parameters come first and the class's type
                    // parameters follow.
                    ArrayList typeParameter = ListUtils.plus(methodTypeParameters, typeParameters);

                    nc.initializeSignature(
                            (List) nullableSignature.parameters,
                            Visibilities.toDescriptor(EventNameMapper.visibilityOf(constructor)),
                            typeParameter);

                    // Declared constructors are marked without stable names, unlike the
                    // synthesized annotation constructor below.
                    nc.setStableNames(false);
                    nc.setSynthesizedNames(nullableSignature.synthesizedNames);
                    nc.setReturnType(owner.defaultType());

                    functions.add(nc);
                }

                JavaClassSource javaClass = scope.javaClass;
                ResolverContext mpc = (ResolverContext) p1;

                ((SyntheticParts) ((ResolverComponents) mpc.components).syntheticParts).generateConstructors(owner, functions);
                SignatureEnhancer enhancer = ((ResolverComponents) mpc.components).signatureEnhancer;

                // A class with no constructors gets a synthesized one only if it is an annotation
                // class. Otherwise listOfNotNull turns the null into an empty list.
                if (functions.isEmpty()) {
                    boolean annotation = ((ReflectedJavaClass) javaClass).klass.isAnnotation();

                    JavaConstructorDecl defaultConstructor;

                    if (!annotation) {
                        defaultConstructor = null;
                    } else {
                        defaultConstructor = JavaConstructorDecl.create(owner, RuntimeSourceFactory.EMPTY_ANNOTATIONS, true,
                                ((RuntimeSourceFactory) ((ResolverComponents) context.components).sourceElementFactory).source(javaClass));

                        List parameters;

                        if (annotation) {
                            List methods = ((ReflectedJavaClass) javaClass).methods();
                            ArrayList resultLocal = new ArrayList(methods.size());
                            parameters = resultLocal;
                            TypeAttributes memberAnnotationParams = JavaTypeAttributes.of(TypeUsage.COMMON, true, null, 2);
                            ArrayList first = new ArrayList();

                            ArrayList trailing = new ArrayList();

                            // Splits the annotation's methods into the one named like the value
                            // method and all the others, keeping their order within each group.
                            for (Object element : methods) {
                                if (KotlinSupport.areEqual(((ReflectedMethod) element).name(), AnnotationNames.VALUE_METHOD_NAME)) {
                                    first.add(element);
                                    continue;
                                }

                                trailing.add(element);
                            }

                            ReflectedMethod annotationType0 = (ReflectedMethod) ListUtils.firstOrNull(first);

                            if (annotationType0 != null) {
                                Type genericReturnType = annotationType0.member.getGenericReturnType();
                                KotlinSupport.checkNotNullExpressionValue(genericReturnType, "member.genericReturnType");

                                JavaTypeNode annotationType = ReflectTypes.create(genericReturnType);
                                TypePair kotlinType;

                                // An array-typed value parameter keeps both the resolved array
                                // type and its element type. Any other type has no second type.
                                if (annotationType instanceof JavaArrayTypeNode) {
                                    JavaTypeResolver typeResolver = (JavaTypeResolver) context.typeResolver;
                                    JavaArrayTypeNode arrayNode = (JavaArrayTypeNode) annotationType;
                                    ConcreteType arrayType = typeResolver.resolveArrayType(arrayNode, memberAnnotationParams, true);
                                    KotlinTypeRef componentType = ((JavaTypeResolver) context.typeResolver).resolveType(((ReflectedArrayType) arrayNode).componentType, memberAnnotationParams);
                                    kotlinType = new TypePair(arrayType, componentType);
                                } else {
                                    KotlinTypeRef resolvedType = ((JavaTypeResolver) context.typeResolver).resolveType(annotationType, memberAnnotationParams);
                                    kotlinType = new TypePair(resolvedType, null);
                                }

                                scope.addAnnotationParameter(resultLocal, defaultConstructor, 0, annotationType0, (KotlinTypeRef) kotlinType.first, (KotlinTypeRef) kotlinType.second);
                            }

                            // The value parameter takes index 0, and the other methods follow in
                            // order. For methods value, name, size the indices are 0, 1, 2.
                            // Without a value method, name gets 0 and size gets 1.
                            int methodsAfterAnnotationMethod = annotationType0 != null ? 1 : 0;

                            int min = 0;

                            for (ReflectedMethod methodToModify : (ArrayList<ReflectedMethod>) trailing) {
                                JavaTypeResolver typeResolver = (JavaTypeResolver) context.typeResolver;

                                Type type = methodToModify.member.getGenericReturnType();
                                KotlinSupport.checkNotNullExpressionValue(type, "member.genericReturnType");

                                scope.addAnnotationParameter(resultLocal, defaultConstructor, min + methodsAfterAnnotationMethod, methodToModify, typeResolver.resolveType(ReflectTypes.create(type), memberAnnotationParams), null);

                                min++;
                            }
                        } else {
                            parameters = Collections.emptyList();
                        }

                        defaultConstructor.setSynthesizedNames(false);

                        DeclVisibility replacements = owner.getVisibility();
                        KotlinSupport.checkNotNullExpressionValue(replacements, "classDescriptor.visibility");

                        // A package-visible annotation class gets a constructor widened to
                        // PROTECTED_AND_PACKAGE. Any other visibility is used as is.
                        if (KotlinSupport.areEqual(replacements, JavaVisibilities.PACKAGE_VISIBILITY)) {
                            replacements = JavaVisibilities.PROTECTED_AND_PACKAGE;
                            KotlinSupport.checkNotNullExpressionValue(replacements, "PROTECTED_AND_PACKAGE");
                        }
                        defaultConstructor.initializeParameters(parameters, replacements);
                        defaultConstructor.setStableNames(true);
                        defaultConstructor.setReturnType(owner.defaultType());
                    }

                    constructorsToEnhance = KotlinSupport.listOfNotNull(defaultConstructor);
                }

                // Enhancement runs over the declared or synthesized constructors, and the outcome
                // is copied into a new list.
                return ListUtils.toList(enhancer.enhance(mpc, constructorsToEnhance));
            }
            case 19: {
                DeserializationScope qualifier = ((DeserializedTypeParameter) p0).context;

                return ((DeserializationComponents) qualifier.components).annotationLoader.loadTypeParameterAnnotations((ProtoTypeParameter) p1, (NameResolver) qualifier.nameResolver);
            }
            case 20: {
                DeserializedClass mcA = (DeserializedClass) p0;

                AnnotationLoader mPc = ((DeserializationComponents) mcA.context.components).annotationLoader;
                ProtoMember member = (ProtoMember) p1;

                List interfaces = ListUtils.toList(mPc.loadMemberAnnotations(mcA.container, member));

                return interfaces;
            }
            case 21: {
                Iterable it2 = ((SupertypeSource) p1).supertypes();

                KotlinSupport.checkNotNullParameter(null, "<this>");
                KotlinSupport.checkNotNullParameter(it2, "types");

                ArrayList upperBoundTypes = new ArrayList(CollectionSizes.sizeHint(it2));

                for (KotlinTypeRef n : (Iterable<KotlinTypeRef>) it2) {
                    KotlinSupport.checkNotNullParameter(n, "type");
                    upperBoundTypes.add(n);
                }

                // Returns a fresh copy, so callers never hold the source's own collection.
                return upperBoundTypes;
            }
            default: {
                // A null supertype list is treated as empty. Each supertype is refined with p1
                // into a new list.
                List eventDescriptors = (List) ((RefinableSupertypes) p0).supertypesLazy.getValue();

                if (eventDescriptors != null) {
                    result = eventDescriptors;
                }

                TypeRefiner refiner = (TypeRefiner) p1;
                ArrayList identifier = new ArrayList(CollectionSizes.sizeHint(result));
                Iterator iterator = result.iterator();

                while (iterator.hasNext()) {
                    identifier.add(((ConcreteType) iterator.next()).refine(refiner));
                }

                return identifier;
            }
        }
    }
}
