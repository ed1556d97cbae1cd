package com.lorlevex;

/** A circle spinner row: the circle code (rank) and name (country). */
public class WorldPopulation1 extends WorldPopulation {
}
