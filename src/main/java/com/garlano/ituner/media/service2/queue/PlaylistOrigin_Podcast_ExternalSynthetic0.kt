package com.garlano.ituner.media.service2.queue
