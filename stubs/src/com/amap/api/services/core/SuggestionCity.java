// Stand-in for AMap services' SuggestionCity: another city that a search could be tried in (the
// search here never suggests one).
package com.amap.api.services.core;

public class SuggestionCity {
}
