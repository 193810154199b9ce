/*
 * Declares an empty class, visible only within the adapter package.
 */
package com.ixtalia.mapool.adapter;

class PlaceholderStub
{
}
