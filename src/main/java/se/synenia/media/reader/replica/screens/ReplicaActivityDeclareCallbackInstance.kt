/*
 * Koin definition lambda that ignores the scope and parameters and returns the object it was built
 * with.
 */
package se.synenia.media.reader.replica.screens

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ReplicaActivityDeclareCallbackInstance(private val instance: Any) :
  (Scope, ParametersHolder) -> Any {

  override fun invoke(scope: Scope, it: ParametersHolder): Any = instance
}
