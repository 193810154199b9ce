/*
 * A paged list of Feedback, with nothing added to PaginatedList.
 */
package com.ixtalia.mapool.api.mapping.list;

import com.ixtalia.mapool.api.mapping.Feedback;

public class PaginatedFeedbackList extends PaginatedList<Feedback> {
    PaginatedFeedbackList() {}
}
