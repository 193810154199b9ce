/*
 * A paged list of Member, with nothing added to PaginatedList.
 */
package com.ixtalia.mapool.api.mapping.list;

import com.ixtalia.mapool.api.mapping.Member;

public class PaginatedMemberList extends PaginatedList<Member> {
    PaginatedMemberList() {
    }
}
