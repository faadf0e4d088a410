/* Stand-in for the maker's libvvnat (NAT traversal): empty, so that System.loadLibrary("vvnat") succeeds. */
