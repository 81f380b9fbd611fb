/*
 * Registers one fixed object as a scoped Koin definition of ReplicaSpreadFragment.Callback in the
 * given scope, and does so whenever the object is invoked as a no-argument function. The
 * definition's factory lambda hands back the stored object whatever scope or parameters it
 * receives. The index key combines the primary type, the qualifier and the scope qualifier, while
 * the scope id picks the slot inside the scoped factory. If a scoped factory already sits under
 * that key, only its object is refreshed. Otherwise a new factory is saved under the primary key
 * and under the key of each secondary type.
 */
package se.synenia.media.reader.replica.screens

import kotlin.reflect.KClass
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.indexKey
import org.koin.core.instance.ScopedInstanceFactory
import org.koin.core.qualifier.Qualifier
import org.koin.core.registry.InstanceRegistry
import org.koin.core.scope.Scope

/**
 * Declare scoped instances in current Scope
 *
 * @param scope Koin Scope for resolving this instance
 * @param instance object registered under the definition
 * @param qualifier Bean qualifier
 * @param secondaryTypes list of secondary bindings
 * @param allowOverride whether an existing mapping may be overridden
 */
class ReplicaActivityDeclareCallback(
  private val scope: Scope,
  private val instance: Any,
  private val qualifier: Qualifier?,
  private val secondaryTypes: List<KClass<*>>,
  private val allowOverride: Boolean,
) : () -> Unit {

  override fun invoke() = register()

  private fun register() {
    val instanceRegistry: InstanceRegistry = scope._koin.instanceRegistry

    val scopeQualifier = scope.scopeQualifier
    val scopeId = scope.id
    val definition: BeanDefinition<Any> = BeanDefinition(
      scopeQualifier = scopeQualifier,
      primaryType = ReplicaSpreadFragment.Callback::class,
      qualifier = qualifier,
      definition = ReplicaActivityDeclareCallbackInstance(instance),
      kind = Kind.Scoped,
      secondaryTypes = secondaryTypes
    )

    val mapping = indexKey(definition.primaryType, definition.qualifier, definition.scopeQualifier)
    // A mapping held by some other kind of factory fails this safe cast and is treated as absent,
    // so the else branch tries to save over it, subject to allowOverride.
    val factory = instanceRegistry.instances[mapping] as? ScopedInstanceFactory<Any>
    // Refreshing only replaces the object held for this scope id, and leaves the secondary-type
    // keys as they are.
    if (factory != null) factory.refreshInstance(scopeId, instance) else {
      val instanceFactory = ScopedInstanceFactory(definition)
      instanceRegistry.saveMapping(
        allowOverride = allowOverride,
        mapping = mapping,
        factory = instanceFactory
      )

      definition.secondaryTypes.forEach { cls ->
        val secondaryMapping = indexKey(
          type = cls,
          qualifier = definition.qualifier,
          scopeQualifier = definition.scopeQualifier
        )

        instanceRegistry.saveMapping(
          allowOverride = allowOverride,
          mapping = secondaryMapping,
          factory = instanceFactory
        )
      }
    }
  }
}
