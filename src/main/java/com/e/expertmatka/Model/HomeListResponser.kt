package com.e.expertmatka.Model

/**
 * Only declared as a field type by Home and BlankFragment; it holds nothing.
 */
class HomeListResponser
