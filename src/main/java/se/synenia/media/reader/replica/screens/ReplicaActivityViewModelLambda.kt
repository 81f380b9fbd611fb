/*
 * Resolves ReplicaViewModel through Koin each time it is invoked, using the given activity's view
 * model store and Koin scope together with an optional qualifier and parameter supplier.
 */
package se.synenia.media.reader.replica.screens

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class ReplicaActivityViewModelLambda(
  private val activity: ComponentActivity,
  private val qualifier: Qualifier?,
  private val extrasProducer: (() -> CreationExtras)?,
  private val parameters: (() -> ParametersHolder)?,
) : () -> ViewModel {

  override fun invoke(): ViewModel {
    val viewModelStore = activity.viewModelStore
    // Extras from the producer take precedence, and without a producer the activity's default
    // creation extras are used.
    val extras = extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    val scope = activity.getKoinScope()
    return resolveViewModel(ReplicaViewModel::class, viewModelStore, null, extras, qualifier, scope, parameters)
  }
}
