/*
 * Declares two text searches: one split into stations and podcasts, one returning a flat
 * UserSelectable list.
 */
package com.garlano.ituner.repositories.search

import com.garlano.mytuner.dataprovider.db.objects.UserSelectable

interface SearchRepository {

    fun search(searchText: String): SearchResult
    fun searchSingle(searchText: String): List<UserSelectable>
}
