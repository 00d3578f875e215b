/*
 * Event codes carried in EventMessage posts; the moment row posts kUpdatePodcastList after
 * changes.
 */
package com.alvevel.phonics.moments.honor;

public enum PodcastEvent {
    kUpdatePodcastList,
    kDeletePodcast,
    kCreatePodcast
}
