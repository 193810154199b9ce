package com.ixtalia.mapool.maps;

/**
 * Has no members; package-private, so it is visible only within com.ixtalia.mapool.maps.
 */
class ClusterPlaceholder
{
}
