/*
 * Serializable record of a login: id, user name, password, host and an optional cryptat flag.
 */
package com.lanrorel.prosoftdanielcashier

import kotlinx.serialization.Serializable

@Serializable
data class LoginModel (

    var id: Int? = -1,

    var UserName: String? = "",

    var UserPassword: String? = "",

    var host: String? = "",

    var cryptat: Boolean? = null,
)
