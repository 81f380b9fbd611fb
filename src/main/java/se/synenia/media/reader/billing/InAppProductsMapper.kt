/*
 * Pulls the configured in-app product list, unchanged, out of a successful app config result as an
 * Rx mapping step.
 */
package se.synenia.media.reader.billing

import se.synenia.domain.model.AppConfigResult
import se.synenia.domain.model.InAppProducts
import io.reactivex.rxjava3.functions.Function

object InAppProductsMapper : Function<AppConfigResult.Success, List<InAppProducts>> {

    override fun apply(config: AppConfigResult.Success): List<InAppProducts> =
            config.appConfig.inAppProducts
}
