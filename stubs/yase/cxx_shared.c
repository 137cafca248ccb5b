/* Stand-in for libc++_shared (the C++ runtime that libYASE needs on Android): nothing in it. */
