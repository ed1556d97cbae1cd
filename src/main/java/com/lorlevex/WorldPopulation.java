package com.lorlevex;

/** One spinner row: the code (rank) and the name (country) it shows. */
public class WorldPopulation {
	private String rank, country;

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}
}
