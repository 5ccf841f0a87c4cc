@file:JvmName("SearchRepositoryImplKt")

package com.garlano.ituner.repositories.search

// Generic words removed from search queries before they are sent to the API
internal const val STOPWORDS_REGEX =
        "radio|FM|AM|unknown|DAB|kbps|MHz|r\u00e1dio|\u65e0\u7ebf\u7535|radyo|\u0420\u0430\u0434\u0438\u043e|\u0420\u0430\u0434\u0456\u043e|\u30e9\u30b8\u30aa|\ub77c\ub514\uc624|r\u00e1di\u00f3|\u0930\u0947\u0921\u093f\u092f\u094b|\u00datvarp|Rozhlas|\u0631\u0627\u062f\u064a\u0648|\u7535\u53f0|\u96fb\u53f0"
