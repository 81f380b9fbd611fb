/*
 * Top-level Kotlin access to the one shared Jackson mapper of JsonMapper.
 */
package unnamed

import com.fasterxml.jackson.databind.ObjectMapper

fun mapper(): ObjectMapper = JsonMapper.mapper()
