// Stand-in for the Meiqia customer-service chat SDK (not served by any registry), in the shape the
// app calls it: the type of a client call's callback (the app passes none, so it has no members).
package com.meiqia.core.c;

public interface c_2 {
}
