/*
 * Pairs a UserSelectable with a timestamp and an integer order value.
 */
package com.garlano.ituner.repositories.model

import com.garlano.mytuner.dataprovider.db.objects.UserSelectable

data class UserSelectableHolder(
    val selectable: UserSelectable,
    val timestamp: Long,
    val order: Int
)
