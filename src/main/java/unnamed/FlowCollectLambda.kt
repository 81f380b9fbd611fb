package unnamed

import kotlinx.coroutines.flow.FlowCollector

// Collector block that emits each incoming value after passing it through transform
fun <T, R> flowCollectLambda(transform: suspend (T) -> R): suspend FlowCollector<R>.(T) -> Unit = { value ->
    emit(transform(value))
}
