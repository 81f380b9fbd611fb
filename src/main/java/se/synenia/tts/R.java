package se.synenia.tts;

public final class R
{

	private R()
	{
	}

	public static final class string
	{
		private string()
		{
		}

		public static final int tts_missing;
		public static final int notification_standard_voice_chosen;
		public static final int standard_voice_name = 2131952279;

		static
		{
			tts_missing = 2131952359;
			notification_standard_voice_chosen = 2131952175;
		}
	}

	public static final class raw
	{
		private raw()
		{
		}

		public static final int talsyntessaknas;

		static
		{
			talsyntessaknas = 2131886109;
		}
	}
}
