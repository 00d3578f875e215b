package com.obvalia.base;

/**
 * A chat member: a user id and the member's type; two members are equal when both match.
 */
public class Member {
    private final long id;
    private final int type;

    public Member(long id, int type) {
        this.id = id;
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Member)) {
            return false;
        }
        Member other = (Member) o;
        return id == other.id && type == other.type;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32)) * 31 + type;
    }
}
